#version 330

// Rect: the quad (min x, min y, size, size). Params: (radius, softness, stroke width, start
// angle deg). Params2: (end angle deg, round caps 0/1, 0, 0). Angles are clockwise on screen
// from +x; the arc runs from start to end (a full ring when they are equal). Colours come from
// the quad's corners.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

in vec4 v_Local;
in vec4 v_Color;
flat in vec4 v_Rect;
flat in vec4 v_Params;
flat in vec4 v_Params2;

out vec4 fragColor;

// Position in GUI pixels relative to the rect's centre (Local is divided by its interpolated 1/w).
vec2 local() {
    return v_Local.xy / v_Local.z - v_Rect.xy - v_Rect.zw * 0.5;
}

// Coverage of a signed distance (negative inside), smoothed over the softness or one pixel.
float coverage(float d, float softness) {
    return clamp(0.5 - d / max(softness, fwidth(d)), 0.0, 1.0);
}

vec2 direction(float degreesAngle) {
    return vec2(cos(radians(degreesAngle)), sin(radians(degreesAngle)));
}

void main() {
    vec2 p = local();
    float radius = v_Params.x;
    float halfWidth = v_Params.z * 0.5;
    float sweep = v_Params2.x - v_Params.w;
    if (sweep <= 0.0) sweep += 360.0;
    float ring = abs(length(p) - radius) - halfWidth;
    float angle = mod(degrees(atan(p.y, p.x)) - v_Params.w, 360.0);
    float d = ring;
    if (angle > sweep) {
        if (v_Params2.y > 0.5) {
            d = min(length(p - direction(v_Params.w) * radius), length(p - direction(v_Params.w + sweep) * radius)) - halfWidth;
        } else {
            d = max(ring, radians(min(angle - sweep, 360.0 - angle)) * length(p));
        }
    }
    float alpha = coverage(d, v_Params.y) * v_Color.a;
    if (alpha <= 0.0) discard;
    fragColor = vec4(v_Color.rgb, alpha);
}

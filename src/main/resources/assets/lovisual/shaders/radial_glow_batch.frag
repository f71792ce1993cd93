#version 330

// Rect: the area (x, y, width, height). Params: (centre x, centre y px, radius, fall-off power).
// Params2: (mask corner radius, masked 0/1, 0, 0). A radial glow from the centre fading to
// nothing at the radius; when masked it is cut to the area's rounded rect (drawn additively).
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

float roundedBox(vec2 p, vec2 halfSize, float r) {
    r = clamp(r, 0.0, min(halfSize.x, halfSize.y));
    vec2 q = abs(p) - halfSize + r;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;
}

// Coverage of a signed distance (negative inside), smoothed over the softness or one pixel.
float coverage(float d, float softness) {
    return clamp(0.5 - d / max(softness, fwidth(d)), 0.0, 1.0);
}

void main() {
    vec2 p = v_Local.xy / v_Local.z;
    float t = clamp(length(p - v_Params.xy) / max(v_Params.z, 1e-3), 0.0, 1.0);
    float alpha = pow(1.0 - t, max(v_Params.w, 1e-3)) * v_Color.a;
    if (v_Params2.y > 0.5) alpha *= coverage(roundedBox(local(), v_Rect.zw * 0.5, v_Params2.x), 0.0);
    if (alpha <= 0.0) discard;
    fragColor = vec4(v_Color.rgb, alpha);
}

#version 330

// Rect: the ring's bounds (min x, min y, size, size). Params[0]: (radius, softness, stroke
// width, start angle deg). Params[1]: (sweep deg, glow radius, glow strength, colour mode).
// Params[2]: secondary colour rgba. Params[3]: (angular offset, angular cycles, 0, round caps
// 0/1). Params[4]: (track alpha, body alpha, head boost, track glow mix). A progress ring: a dim
// track all round, the body over the swept part coloured from the primary (vertex) to the
// secondary colour (mode 0 along the sweep, otherwise in waves of the cycles), a brighter head
// at its end and a glow around it.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

in vec4 v_Local;
in vec4 v_Color;
flat in vec4 v_Rect;
flat in vec4 v_Params[5];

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
    float radius = v_Params[0].x;
    float halfWidth = v_Params[0].z * 0.5;
    float sweep = v_Params[1].x;
    float ring = abs(length(p) - radius) - halfWidth;
    float angle = mod(degrees(atan(p.y, p.x)) - v_Params[0].w, 360.0);
    float inArc = sweep >= 360.0 ? 1.0 : step(angle, sweep);
    if (v_Params[3].w > 0.5 && sweep > 0.0) {
        float cap = min(length(p - direction(v_Params[0].w) * radius),
                        length(p - direction(v_Params[0].w + sweep) * radius)) - halfWidth;
        inArc = max(inArc, coverage(cap, v_Params[0].y));
    }
    float along = sweep > 0.0 ? clamp(angle / sweep, 0.0, 1.0) : 0.0;
    float wave = v_Params[1].w < 0.5 ? along
            : 0.5 + 0.5 * sin((angle / 360.0 * v_Params[3].y + v_Params[3].x) * 6.2831853);
    vec4 color = mix(v_Color, v_Params[2], wave);
    float edge = coverage(ring, v_Params[0].y);
    float head = inArc * exp(-max(sweep - angle, 0.0) / 12.0) * v_Params[4].z;
    float shape = edge * max(v_Params[4].x, inArc * v_Params[4].y) * (1.0 + head);
    float glowReach = max(v_Params[1].y, 1e-3);
    float glow = exp(-max(ring, 0.0) / glowReach * 3.0) * v_Params[1].z * mix(v_Params[4].w, 1.0, inArc) * (1.0 - edge);
    float alpha = clamp(shape + glow, 0.0, 1.0) * color.a;
    if (alpha <= 0.0) discard;
    fragColor = vec4(color.rgb * (1.0 + head * 0.5), alpha);
}

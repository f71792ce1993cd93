#version 330

// WaterData (WaterHighlightUniforms): tint rgba, pattern rgba, time s. A flickering hologram:
// bright face edges and fine lines in the pattern colour over the tint.
layout(std140) uniform WaterData {
    vec4 u_Tint;
    vec4 u_Pattern;
    float u_Time;
};

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    vec2 e = min(v_UV, 1.0 - v_UV);
    float edge = 1.0 - smoothstep(0.0, 0.08, min(e.x, e.y));
    float lines = step(0.5, fract(v_UV.y * 40.0 + u_Time * 2.0)) * 0.3;
    float flicker = 0.85 + 0.15 * sin(u_Time * 23.0) * sin(u_Time * 7.0);
    vec4 color = mix(u_Tint, u_Pattern, clamp(edge + lines, 0.0, 1.0)) * v_Color;
    color.a *= flicker;
    if (color.a <= 0.003) discard;
    fragColor = color;
}

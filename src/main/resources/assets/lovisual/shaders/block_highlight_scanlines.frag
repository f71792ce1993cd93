#version 330

// WaterData (WaterHighlightUniforms): tint rgba, pattern rgba, time s. Scan lines moving up the
// highlighted face (UV 0..1 across the face) in the pattern colour over the tint.
layout(std140) uniform WaterData {
    vec4 u_Tint;
    vec4 u_Pattern;
    float u_Time;
};

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    float line = smoothstep(0.6, 1.0, sin((v_UV.y - u_Time * 0.25) * 60.0) * 0.5 + 0.5);
    float sweep = exp(-abs(fract(v_UV.y - u_Time * 0.5) - 0.5) * 12.0);
    vec4 color = mix(u_Tint, u_Pattern, clamp(line + sweep * 0.5, 0.0, 1.0)) * v_Color;
    if (color.a <= 0.003) discard;
    fragColor = color;
}

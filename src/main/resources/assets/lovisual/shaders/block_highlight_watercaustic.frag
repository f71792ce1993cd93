#version 330

// WaterData (WaterHighlightUniforms): tint rgba, pattern rgba, time s. Moving water caustics
// over the highlighted face (UV 0..1 across the face).
layout(std140) uniform WaterData {
    vec4 u_Tint;
    vec4 u_Pattern;
    float u_Time;
};

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    vec2 p = v_UV * 6.0;
    float c = 0.0;
    for (int i = 1; i <= 3; i++) {
        p += vec2(sin(p.y * 1.3 + u_Time * 0.9 * float(i)), cos(p.x * 1.1 - u_Time * 0.7 * float(i))) / float(i);
        c += abs(sin(p.x + p.y));
    }
    float caustic = pow(1.0 - c / 3.0, 3.0);
    vec4 color = mix(u_Tint, u_Pattern, clamp(caustic * 2.0, 0.0, 1.0)) * v_Color;
    if (color.a <= 0.003) discard;
    fragColor = color;
}

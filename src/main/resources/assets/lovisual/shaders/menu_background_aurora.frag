#version 330

// MenuBackground: (width px, height px, time s). Green and violet aurora curtains over a night
// sky.
layout(std140) uniform MenuBackground {
    float u_Width;
    float u_Height;
    float u_Time;
};

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec2 p = vec2(v_UV.x * u_Width / max(u_Height, 1.0), v_UV.y);
    vec3 color = mix(vec3(0.01, 0.01, 0.04), vec3(0.02, 0.05, 0.1), v_UV.y);
    for (int i = 0; i < 3; i++) {
        float fi = float(i);
        float center = 0.55 + fi * 0.1 + 0.08 * sin(p.x * 1.7 + u_Time * 0.2 + fi * 2.0);
        float curtain = exp(-abs(p.y - center) * 9.0) * (0.6 + 0.4 * sin(p.x * 12.0 + u_Time * (0.5 + fi * 0.2)));
        color += curtain * mix(vec3(0.1, 0.9, 0.5), vec3(0.5, 0.2, 0.9), fi / 2.0) * 0.5;
    }
    fragColor = vec4(color, 1.0);
}

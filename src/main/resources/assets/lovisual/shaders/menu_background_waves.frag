#version 330

// MenuBackground: (width px, height px, time s). Slow layered waves in deep blues.
layout(std140) uniform MenuBackground {
    float u_Width;
    float u_Height;
    float u_Time;
};

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec2 p = vec2(v_UV.x * u_Width / max(u_Height, 1.0), v_UV.y);
    vec3 color = mix(vec3(0.02, 0.03, 0.08), vec3(0.06, 0.08, 0.2), v_UV.y);
    for (int i = 0; i < 4; i++) {
        float fi = float(i);
        float wave = 0.25 + fi * 0.15 + 0.05 * sin(p.x * (2.0 + fi) + u_Time * (0.3 + fi * 0.1));
        float band = smoothstep(0.02, 0.0, abs(p.y - wave)) * 0.6 + smoothstep(wave, wave - 0.3, p.y) * 0.08;
        color += band * vec3(0.15, 0.3 + fi * 0.1, 0.7);
    }
    fragColor = vec4(color, 1.0);
}

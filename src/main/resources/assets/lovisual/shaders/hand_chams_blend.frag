#version 330

// HandBlend (HandBlendUniforms): (mode, intensity, shader 1 strength, shader 2 strength). Blends
// the two chams passes in u_Shader1 and u_Shader2 inside the hand mask. Modes: 0 mix, 1 add,
// 2 multiply, 3 screen, 4 overlay, 5 difference.
layout(std140) uniform HandBlend {
    vec4 u_Blend;
};

uniform sampler2D u_Shader1;
uniform sampler2D u_Shader2;
uniform sampler2D u_Mask;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    float mask = texture(u_Mask, v_UV).a;
    vec4 a = texture(u_Shader1, v_UV) * u_Blend.z;
    vec4 b = texture(u_Shader2, v_UV) * u_Blend.w;
    if (mask <= 0.003) discard;
    int mode = int(u_Blend.x + 0.5);
    vec3 blended;
    if (mode == 1) blended = a.rgb + b.rgb;
    else if (mode == 2) blended = a.rgb * b.rgb;
    else if (mode == 3) blended = 1.0 - (1.0 - a.rgb) * (1.0 - b.rgb);
    else if (mode == 4) blended = mix(2.0 * a.rgb * b.rgb, 1.0 - 2.0 * (1.0 - a.rgb) * (1.0 - b.rgb), step(0.5, a.rgb));
    else if (mode == 5) blended = abs(a.rgb - b.rgb);
    else blended = (a.rgb + b.rgb) * 0.5;
    vec3 color = mix(a.rgb, clamp(blended, 0.0, 1.0), clamp(u_Blend.y, 0.0, 1.0));
    fragColor = vec4(color, max(a.a, b.a) * mask);
}

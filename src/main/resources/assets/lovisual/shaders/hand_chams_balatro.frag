#version 330

// HandChams (HandChamsUniforms): view (width px, height px, time s, 0), mix (effect alpha, chroma
// speed, chroma saturation, chroma brightness), colours A to D (rgb, 1), common (snow intensity,
// snow speed, stripes width, stripes speed), glow (fill 0/1, radius, power, dispersion), flags
// (hide hand 0/1). Balatro: swirling paint of colours A, B and C; colour D carries (contrast, lighting) in r and g.
// Inside the hand mask the effect covers the hand by the effect alpha; elsewhere nothing is drawn.
layout(std140) uniform HandChams {
    vec4 u_View;
    vec4 u_Mix;
    vec4 u_ColorA;
    vec4 u_ColorB;
    vec4 u_ColorC;
    vec4 u_ColorD;
    vec4 u_Common;
    vec4 u_Glow;
    vec4 u_Flags;
};

uniform sampler2D u_Src;
uniform sampler2D u_Mask;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    float mask = texture(u_Mask, v_UV).a;
    vec3 src = texture(u_Src, v_UV).rgb;
    vec2 p = (v_UV - 0.5) * vec2(u_View.x / max(u_View.y, 1.0), 1.0) * 4.0;
    float t = u_View.z * 0.5;
    for (int i = 0; i < 5; i++) {
        p += vec2(sin(p.y + t + float(i)), cos(p.x - t * 0.7)) * 0.4;
    }
    float contrast = max(u_ColorD.r * 4.0, 0.1);
    float a = clamp((sin(p.x) * 0.5 + 0.5 - 0.5) * contrast + 0.5, 0.0, 1.0);
    float b = clamp((cos(p.y) * 0.5 + 0.5 - 0.5) * contrast + 0.5, 0.0, 1.0);
    vec3 effect = mix(mix(u_ColorA.rgb, u_ColorB.rgb, a), u_ColorC.rgb, b * 0.6);
    effect *= 0.6 + u_ColorD.g * 0.8;
    if (mask <= 0.003) discard;
    fragColor = vec4(mix(src, effect, u_Mix.x), mask);
}

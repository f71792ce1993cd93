#version 330

// HandChams (HandChamsUniforms): view (width px, height px, time s, 0), mix (effect alpha, chroma
// speed, chroma saturation, chroma brightness), colours A to D (rgb, 1), common (snow intensity,
// snow speed, stripes width, stripes speed), glow (fill 0/1, radius, power, dispersion), flags
// (hide hand 0/1). Glow: colour C glowing around the hand's outline (radius as a share of the screen height, power, dispersion = sample rings); fill 1 also tints the hand.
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
    // Coverage of the mask around this pixel, over rings out to the radius.
    float around = 0.0;
    int rings = clamp(int(u_Glow.w), 1, 8);
    for (int r = 1; r <= rings; r++) {
        float dist = u_Glow.y * float(r) / float(rings);
        for (int i = 0; i < 8; i++) {
            float a = float(i) * 0.7853982;
            vec2 offset = vec2(cos(a) * u_View.y / u_View.x, sin(a)) * dist;
            around += texture(u_Mask, v_UV + offset).a;
        }
    }
    around /= float(rings * 8);
    float glow = pow(clamp(around, 0.0, 1.0), max(u_Glow.z, 0.01)) * (1.0 - mask);
    if (mask > 0.003) {
        vec3 fill = u_Glow.x > 0.5 ? mix(src, u_ColorC.rgb, u_Mix.x * 0.5) : src;
        fragColor = vec4(fill, mask);
    } else {
        if (glow <= 0.003) discard;
        fragColor = vec4(u_ColorC.rgb, glow * u_Mix.x);
    }
}

#version 330

// HandChams (HandChamsUniforms): view (width px, height px, time s, 0), mix (effect alpha, chroma
// speed, chroma saturation, chroma brightness), colours A to D (rgb, 1), common (snow intensity,
// snow speed, stripes width, stripes speed), glow (fill 0/1, radius, power, dispersion), flags
// (hide hand 0/1). Snow: flakes of colour A falling over the hand.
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

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

void main() {
    float mask = texture(u_Mask, v_UV).a;
    vec3 src = texture(u_Src, v_UV).rgb;
    vec2 px = v_UV * u_View.xy / 12.0;
    px.y += u_View.z * u_Common.y * 3.0;
    vec2 cell = floor(px);
    vec2 center = vec2(hash(cell), hash(cell + 3.1)) * 0.6 + 0.2;
    float flake = smoothstep(0.2, 0.0, length(fract(px) - center)) * step(0.5, hash(cell + 7.7));
    vec3 effect = mix(src * 0.8, u_ColorA.rgb, clamp(flake * u_Common.x, 0.0, 1.0));
    if (mask <= 0.003) discard;
    fragColor = vec4(mix(src, effect, u_Mix.x), mask);
}

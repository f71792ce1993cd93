#version 330

// HandMetallic (HandMetallicUniforms): base, highlight, glow, shadow (rgba each; base alpha is
// the fill alpha, glow and shadow alpha 0 when off), (intensity, sharpness, edge, time s),
// (sweep speed, sweep scale, brushed lines, flakes), (glow strength, shadow strength, edge width
// px, prism). Polished metal over the hand: the hand's shading picks base to highlight, a bright
// sweep runs across, with brushed lines, flakes, a prism tint, a glow on the rim and a shadow
// just outside it.
layout(std140) uniform HandMetallic {
    vec4 u_Base;
    vec4 u_Highlight;
    vec4 u_GlowColor;
    vec4 u_ShadowColor;
    vec4 u_Metal;
    vec4 u_Sweep;
    vec4 u_Edges;
};

uniform sampler2D u_Src;
uniform sampler2D u_Mask;

in vec2 v_UV;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

void main() {
    vec2 texel = 1.0 / vec2(textureSize(u_Mask, 0));
    float mask = texture(u_Mask, v_UV).a;
    float around = 0.0;
    for (int i = 0; i < 8; i++) {
        float a = float(i) * 0.7853982;
        around += texture(u_Mask, v_UV + vec2(cos(a), sin(a)) * u_Edges.z * texel).a;
    }
    around /= 8.0;
    vec3 src = texture(u_Src, v_UV).rgb;
    if (mask <= 0.003) {
        // Shadow outside the rim.
        float shadow = around * u_ShadowColor.a * u_Edges.y;
        if (shadow <= 0.003) discard;
        fragColor = vec4(u_ShadowColor.rgb, clamp(shadow, 0.0, 1.0));
        return;
    }
    float luma = dot(src, vec3(0.299, 0.587, 0.114));
    float shade = pow(clamp(luma * u_Metal.x, 0.0, 1.0), max(u_Metal.y, 0.01));
    vec3 metal = mix(u_Base.rgb, u_Highlight.rgb, shade);
    float sweep = pow(max(sin((v_UV.x + v_UV.y) * u_Sweep.y * 3.0 - u_Metal.w * u_Sweep.x), 0.0), 16.0);
    float lines = (hash(vec2(floor(v_UV.y * 600.0), 0.0)) - 0.5) * u_Sweep.z * 0.2;
    float flakes = step(0.98, hash(floor(v_UV * 400.0))) * u_Sweep.w;
    vec3 prism = (0.5 + 0.5 * cos(6.2832 * (v_UV.x + v_UV.y + vec3(0.0, 0.33, 0.67)))) * u_Edges.w * 0.3;
    float rim = (1.0 - around) * u_Metal.z;
    vec3 color = metal + u_Highlight.rgb * sweep + lines + flakes + prism
            + u_GlowColor.rgb * rim * u_GlowColor.a * u_Edges.x;
    fragColor = vec4(mix(src, color, u_Base.a), mask);
}

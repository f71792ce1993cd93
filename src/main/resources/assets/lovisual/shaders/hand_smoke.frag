#version 330

// HandSmoke (HandSmokeUniforms): fill, glow, shadow (rgba each; glow and shadow alpha 0 when
// off), (edge width px, quality, octaves, time), (width px, height px, scale, contrast), (swirl,
// glow strength, shadow strength, density). Swirling smoke in the fill colour fills the hand,
// glowing along the rim, with a shadow just outside it.
layout(std140) uniform HandSmoke {
    vec4 u_Fill;
    vec4 u_GlowColor;
    vec4 u_ShadowColor;
    vec4 u_Smoke;
    vec4 u_View;
    vec4 u_Look;
};

uniform sampler2D u_Src;
uniform sampler2D u_Mask;

in vec2 v_UV;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + 1.0), f.x), f.y);
}

void main() {
    vec2 texel = 1.0 / u_View.xy;
    float mask = texture(u_Mask, v_UV).a;
    float around = 0.0;
    int taps = clamp(int(u_Smoke.y * 8.0), 4, 16);
    for (int i = 0; i < taps; i++) {
        float a = float(i) * 6.2831853 / float(taps);
        around += texture(u_Mask, v_UV + vec2(cos(a), sin(a)) * u_Smoke.x * texel).a;
    }
    around /= float(taps);
    vec3 src = texture(u_Src, v_UV).rgb;
    if (mask <= 0.003) {
        float shadow = around * u_ShadowColor.a * u_Look.z;
        if (shadow <= 0.003) discard;
        fragColor = vec4(u_ShadowColor.rgb, clamp(shadow, 0.0, 1.0));
        return;
    }
    vec2 p = v_UV * u_View.xy / 200.0 * u_View.z;
    float t = u_Smoke.w;
    p += vec2(sin(p.y * u_Look.x + t), cos(p.x * u_Look.x - t)) * 0.5;
    float n = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 8; i++) {
        if (float(i) >= u_Smoke.z) break;
        n += noise(p + t * 0.3) * amp;
        p *= 2.02;
        amp *= 0.5;
    }
    n = clamp((n - 0.5) * u_View.w + 0.5, 0.0, 1.0) * u_Look.w;
    float rim = (1.0 - around) * u_GlowColor.a * u_Look.y;
    vec3 color = u_Fill.rgb * (0.4 + n) + u_GlowColor.rgb * rim;
    fragColor = vec4(mix(src, color, u_Fill.a), mask);
}

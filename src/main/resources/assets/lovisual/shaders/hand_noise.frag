#version 330

// HandNoise (HandNoiseUniforms; 20 floats): colour rgba, glow rgba, (edge width px, quality,
// octaves, time), (width px, height px, scale, speed), (contrast, breathe, glow strength,
// density). Flowing noise in the colour fills the hand, breathing in brightness, with the glow
// colour along the rim.
layout(std140) uniform HandNoise {
    vec4 u_Color;
    vec4 u_GlowColor;
    vec4 u_Noise;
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
    int taps = clamp(int(u_Noise.y * 8.0), 4, 16);
    for (int i = 0; i < taps; i++) {
        float a = float(i) * 6.2831853 / float(taps);
        around += texture(u_Mask, v_UV + vec2(cos(a), sin(a)) * u_Noise.x * texel).a;
    }
    around /= float(taps);
    vec3 src = texture(u_Src, v_UV).rgb;
    if (mask <= 0.003) discard;
    vec2 p = v_UV * u_View.xy / 200.0 * u_View.z;
    float t = u_Noise.w * u_View.w;
    float n = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 8; i++) {
        if (float(i) >= u_Noise.z) break;
        n += noise(p + vec2(t, -t * 0.7)) * amp;
        p *= 2.0;
        amp *= 0.5;
    }
    n = clamp((n - 0.5) * u_Look.x + 0.5, 0.0, 1.0) * u_Look.w;
    float breathe = 1.0 + sin(u_Noise.w * 2.0) * u_Look.y * 0.3;
    float rim = (1.0 - around) * u_GlowColor.a * u_Look.z;
    vec3 color = u_Color.rgb * (0.3 + n) * breathe + u_GlowColor.rgb * rim;
    fragColor = vec4(mix(src, color, u_Color.a), mask);
}

#version 330

// DepthOfField (DepthOfFieldUniforms), in update order: projection; width, height px; near
// start, near transition (blocks; transition 0 = no near blur); far start, far transition
// (blocks), strength 0..1, max radius px; taps, falloff exponent, debug CoC (0/1); then 0/1 for
// each depth input present: main, translucent, item entity, particles, weather, clouds.
layout(std140) uniform DepthOfField {
    mat4 u_Projection;
    float u_Width;
    float u_Height;
    float u_NearStart;
    float u_NearTransition;
    float u_FarStart;
    float u_FarTransition;
    float u_Strength;
    float u_MaxRadius;
    float u_Taps;
    float u_Falloff;
    float u_DebugCoc;
    float u_HasMain;
    float u_HasTranslucent;
    float u_HasItemEntity;
    float u_HasParticles;
    float u_HasWeather;
    float u_HasClouds;
};

uniform sampler2D u_Texture;
uniform sampler2D u_MainDepth;
uniform sampler2D u_TranslucentDepth;
uniform sampler2D u_ItemEntityDepth;
uniform sampler2D u_ParticlesDepth;
uniform sampler2D u_WeatherDepth;
uniform sampler2D u_CloudsDepth;

in vec2 v_UV;

out vec4 fragColor;

// Distance from the camera, in blocks, of a depth buffer value at uv.
float distanceAt(sampler2D depth, vec2 uv) {
    vec4 view = inverse(u_Projection) * vec4(uv * 2.0 - 1.0, texture(depth, uv).r * 2.0 - 1.0, 1.0);
    return length(view.xyz / view.w);
}

float nearest(vec2 uv) {
    float d = 1e9;
    if (u_HasMain > 0.5) d = min(d, distanceAt(u_MainDepth, uv));
    if (u_HasTranslucent > 0.5) d = min(d, distanceAt(u_TranslucentDepth, uv));
    if (u_HasItemEntity > 0.5) d = min(d, distanceAt(u_ItemEntityDepth, uv));
    if (u_HasParticles > 0.5) d = min(d, distanceAt(u_ParticlesDepth, uv));
    if (u_HasWeather > 0.5) d = min(d, distanceAt(u_WeatherDepth, uv));
    if (u_HasClouds > 0.5) d = min(d, distanceAt(u_CloudsDepth, uv));
    return d;
}

void main() {
    float dist = nearest(v_UV);
    float far = clamp((dist - u_FarStart) / max(u_FarTransition, 1e-3), 0.0, 1.0);
    float near = u_NearTransition > 0.0 ? clamp((u_NearStart - dist) / u_NearTransition, 0.0, 1.0) : 0.0;
    float coc = pow(max(far, near), max(u_Falloff, 1e-3)) * clamp(u_Strength, 0.0, 1.0);
    if (u_DebugCoc > 0.5) {
        fragColor = vec4(far * coc, near * coc, 0.0, 1.0);
        return;
    }
    // Taps on a golden-angle spiral filling a disc of the CoC radius.
    int taps = clamp(int(u_Taps), 1, 64);
    vec2 texel = 1.0 / vec2(u_Width, u_Height);
    float radius = coc * u_MaxRadius;
    vec3 sum = texture(u_Texture, v_UV).rgb;
    for (int i = 1; i < taps; i++) {
        float r = sqrt(float(i) / float(taps)) * radius;
        float a = float(i) * 2.39996323;
        sum += texture(u_Texture, v_UV + vec2(cos(a), sin(a)) * r * texel).rgb;
    }
    fragColor = vec4(sum / float(taps), 1.0);
}

#version 330

// Fog: the vanilla world fog block (FogColor tints the horizon). SkyboxShader: params (alpha,
// horizon fog strength 0..1, time s, sun angle rad), view (width px, height px, vertical fov
// deg, star layer mask), camera rotation quaternion, colour (rgb, star brightness), star
// densities (small, dust, medium, large, 0..10), aurora (intensity, speed, twinkle, 0).
// A procedural sky: day/night gradient tinted by the colour, sun glow, star layers, aurora.
layout(std140) uniform Fog {
    vec4 FogColor;
    float FogEnvironmentalStart;
    float FogEnvironmentalEnd;
    float FogRenderDistanceStart;
    float FogRenderDistanceEnd;
    float FogSkyEnd;
    float FogCloudsEnd;
};

layout(std140) uniform SkyboxShader {
    vec4 u_SkyParams;
    vec4 u_SkyView;
    vec4 u_SkyCamera;
    vec4 u_SkyColor;
    vec4 u_SkyStars;
    vec4 u_SkyAurora;
};

in vec2 v_UV;

out vec4 fragColor;

vec3 viewDir() {
    float t = tan(radians(u_SkyView.z) * 0.5);
    vec2 ndc = v_UV * 2.0 - 1.0;
    vec3 d = normalize(vec3(ndc.x * t * u_SkyView.x / max(u_SkyView.y, 1.0), ndc.y * t, -1.0));
    vec3 q = u_SkyCamera.xyz;
    return d + 2.0 * cross(q, cross(q, d) + u_SkyCamera.w * d);
}

// One star layer: cells of the given scale, lit with a chance that grows with density (0..10).
float stars(vec3 d, float scale, float density, float seed) {
    float h = fract(sin(dot(floor(d * scale), vec3(127.1, 311.7, 74.7) + seed)) * 43758.5453);
    return step(1.0 - density * 0.0008, h);
}

void main() {
    vec3 d = viewDir();
    // The sun turns in the x/y plane: angle 0 is straight up.
    vec3 sun = vec3(-sin(u_SkyParams.w), cos(u_SkyParams.w), 0.0);
    float day = smoothstep(-0.2, 0.2, sun.y);
    vec3 night = mix(vec3(0.01, 0.02, 0.06), u_SkyColor.rgb * 0.25, 0.5);
    vec3 zenith = mix(night, vec3(0.2, 0.45, 0.9), day);
    vec3 horizon = mix(vec3(0.05, 0.05, 0.12), vec3(0.7, 0.8, 0.95), day);
    vec3 color = mix(horizon, zenith, smoothstep(0.0, 0.6, max(d.y, 0.0)));
    color += vec3(1.0, 0.8, 0.5) * pow(max(dot(d, sun), 0.0), 64.0) * day;
    int layers = int(u_SkyView.w);
    float twinkle = 1.0 - 0.3 * u_SkyAurora.z * (0.5 + 0.5 * sin(u_SkyParams.z * 2.0 + d.x * 50.0));
    float star = 0.0;
    if ((layers & 1) != 0) star += stars(d, 300.0, u_SkyStars.x, 0.0) * 0.6;
    if ((layers & 2) != 0) star += stars(d, 500.0, u_SkyStars.y, 1.0) * 0.3;
    if ((layers & 4) != 0) star += stars(d, 150.0, u_SkyStars.z, 2.0) * 0.8;
    if ((layers & 8) != 0) star += stars(d, 80.0, u_SkyStars.w, 3.0);
    color += star * u_SkyColor.a * twinkle * (1.0 - day);
    float band = exp(-pow((d.y - 0.45 - 0.1 * sin(d.x * 3.0 + u_SkyParams.z * u_SkyAurora.y)) * 8.0, 2.0));
    color += u_SkyColor.rgb * band * u_SkyAurora.x * (1.0 - day);
    float fog = u_SkyParams.y * (1.0 - smoothstep(0.0, 0.25, abs(d.y)));
    fragColor = vec4(mix(color, FogColor.rgb, fog), u_SkyParams.x);
}

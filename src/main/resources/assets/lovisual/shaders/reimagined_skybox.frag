#version 330

// Fog: the vanilla world fog block (FogColor tints the horizon). SkyboxShader: params (alpha,
// horizon fog strength 0..1, time s, sun angle rad), view (width px, height px, vertical fov
// deg, 0), camera rotation quaternion. A procedural sky: day/night gradient, sun glow, stars.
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

void main() {
    vec3 d = viewDir();
    // The sun turns in the x/y plane: angle 0 is straight up.
    vec3 sun = vec3(sin(u_SkyParams.w), cos(u_SkyParams.w), 0.0);
    float day = smoothstep(-0.2, 0.2, sun.y);
    vec3 zenith = mix(vec3(0.01, 0.02, 0.06), vec3(0.2, 0.45, 0.9), day);
    vec3 horizon = mix(vec3(0.05, 0.05, 0.12), vec3(0.7, 0.8, 0.95), day);
    vec3 color = mix(horizon, zenith, smoothstep(0.0, 0.6, max(d.y, 0.0)));
    color += vec3(1.0, 0.8, 0.5) * pow(max(dot(d, sun), 0.0), 64.0) * day;
    float star = step(0.998, fract(sin(dot(floor(d * 200.0), vec3(127.1, 311.7, 74.7))) * 43758.5453));
    color += star * (1.0 - day) * (0.7 + 0.3 * sin(u_SkyParams.z * 2.0 + d.x * 50.0));
    float fog = u_SkyParams.y * (1.0 - smoothstep(0.0, 0.25, abs(d.y)));
    fragColor = vec4(mix(color, FogColor.rgb, fog), u_SkyParams.x);
}

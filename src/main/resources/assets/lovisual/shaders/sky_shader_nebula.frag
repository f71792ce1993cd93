#version 330

// SkyShaderData (SkyShaderNebulaUniforms): (width, height, time s, speed), (intensity, alpha,
// fov deg, 0), camera rotation quaternion, two zero vec4s, nebula colours 1 and 2, star colour,
// two zero vec4s. Nebula clouds and stars fixed to the view direction.
layout(std140) uniform SkyShaderData {
    vec4 u_Resolution;
    vec4 u_Settings;
    vec4 u_CameraRot;
    vec4 u_Reserved0;
    vec4 u_Reserved1;
    vec4 u_NebulaColor1;
    vec4 u_NebulaColor2;
    vec4 u_StarColor;
    vec4 u_Reserved2;
    vec4 u_Reserved3;
};

in vec2 v_UV;

out vec4 fragColor;

vec3 viewDir() {
    float t = tan(radians(u_Settings.z) * 0.5);
    vec2 ndc = v_UV * 2.0 - 1.0;
    vec3 d = normalize(vec3(ndc.x * t * u_Resolution.x / max(u_Resolution.y, 1.0), ndc.y * t, -1.0));
    vec3 q = u_CameraRot.xyz;
    return d + 2.0 * cross(q, cross(q, d) + u_CameraRot.w * d);
}

float hash(vec3 p) {
    return fract(sin(dot(p, vec3(127.1, 311.7, 74.7))) * 43758.5453);
}

float noise(vec3 p) {
    vec3 i = floor(p);
    vec3 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(mix(hash(i), hash(i + vec3(1, 0, 0)), f.x), mix(hash(i + vec3(0, 1, 0)), hash(i + vec3(1, 1, 0)), f.x), f.y),
               mix(mix(hash(i + vec3(0, 0, 1)), hash(i + vec3(1, 0, 1)), f.x), mix(hash(i + vec3(0, 1, 1)), hash(i + 1.0), f.x), f.y), f.z);
}

void main() {
    vec3 d = viewDir();
    float t = u_Resolution.z * u_Resolution.w * 0.02;
    float n = noise(d * 3.0 + t) * 0.5 + noise(d * 6.0 - t) * 0.25 + noise(d * 12.0) * 0.125;
    vec3 nebula = mix(u_NebulaColor1.rgb, u_NebulaColor2.rgb, noise(d * 2.0 - t * 0.5)) * smoothstep(0.35, 0.8, n);
    float star = step(0.997, hash(floor(d * 300.0)));
    vec3 color = (nebula + u_StarColor.rgb * star) * u_Settings.x;
    fragColor = vec4(color, u_Settings.y);
}

#version 330

// SkyShaderStarry (SkyShaderStarryUniforms): (width, height, time s, speed), (intensity, alpha,
// fov deg, star density), camera rotation quaternion, (moon direction xyz, moon size),
// (moon phase 0..1, milky way intensity, 0, 0), moon colour, star colour. A twinkling star field
// with a milky way band and a phased moon.
layout(std140) uniform SkyShaderStarry {
    vec4 u_Resolution;
    vec4 u_Settings;
    vec4 u_CameraRot;
    vec4 u_Moon;
    vec4 u_MoonExtra;
    vec4 u_MoonColor;
    vec4 u_StarColor;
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

void main() {
    vec3 d = viewDir();
    vec3 cell = floor(d * 250.0);
    float density = clamp(u_Settings.w, 0.0, 1.0) * 0.01;
    float star = step(1.0 - density, hash(cell));
    float twinkle = 0.6 + 0.4 * sin(u_Resolution.z * u_Resolution.w * 3.0 + hash(cell + 7.0) * 6.2832);
    float band = exp(-abs(dot(d, normalize(vec3(0.3, 0.2, 1.0)))) * 6.0) * u_MoonExtra.y;
    vec3 color = u_StarColor.rgb * (star * twinkle + band * 0.25);
    // Moon disc; the phase moves a shadow across it (0 and 1 full, 0.5 new).
    vec3 moonDir = normalize(u_Moon.xyz);
    float size = max(u_Moon.w, 1e-3) * 0.05;
    float moonDist = acos(clamp(dot(d, moonDir), -1.0, 1.0)) / size;
    if (moonDist < 1.0) {
        vec3 side = normalize(cross(moonDir, vec3(0.0, 1.0, 0.0)) + 1e-5);
        float x = dot(d - moonDir, side) / size;
        float lit = smoothstep(-0.05, 0.05, x + cos(u_MoonExtra.x * 6.2832));
        color = mix(color, u_MoonColor.rgb, max(lit, 0.08) * smoothstep(1.0, 0.95, moonDist));
    }
    fragColor = vec4(color * u_Settings.x, u_Settings.y);
}

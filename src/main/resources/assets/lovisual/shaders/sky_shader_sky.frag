#version 330

// SkyShader (SkyShaderUniforms): (time s, speed, scale, intensity), (width, height, alpha,
// fov), (r, g, b, 0), (camera dir x, camera dir y, 0, 0). Drifting clouds in the colour; the
// camera direction pans the pattern.
layout(std140) uniform SkyShader {
    vec4 u_Params;
    vec4 u_View;
    vec4 u_Color;
    vec4 u_CameraDir;
};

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
    vec2 p = (v_UV * vec2(u_View.x / max(u_View.y, 1.0), 1.0) + u_CameraDir.xy) * 3.0 * u_Params.z;
    float t = u_Params.x * u_Params.y * 0.05;
    float n = noise(p + t) * 0.5 + noise(p * 2.0 - t) * 0.25 + noise(p * 4.0 + t * 2.0) * 0.125;
    vec3 sky = mix(u_Color.rgb * 0.4, u_Color.rgb, v_UV.y);
    vec3 color = mix(sky, vec3(1.0), smoothstep(0.4, 0.8, n) * u_Params.w);
    fragColor = vec4(color, u_View.z);
}

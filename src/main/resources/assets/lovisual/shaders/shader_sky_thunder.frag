#version 330

// ShaderSky: (time s, speed, intensity, alpha), view (width px, height px, vertical fov deg, 0),
// camera rotation quaternion, colour rgba. Dark storm clouds lit by lightning flashes.
layout(std140) uniform ShaderSky {
    vec4 u_Params;
    vec4 u_View;
    vec4 u_CameraRot;
    vec4 u_Color;
};

in vec2 v_UV;

out vec4 fragColor;

vec3 viewDir() {
    float t = tan(radians(u_View.z) * 0.5);
    vec2 ndc = v_UV * 2.0 - 1.0;
    vec3 d = normalize(vec3(ndc.x * t * u_View.x / max(u_View.y, 1.0), ndc.y * t, -1.0));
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
    float t = u_Params.x * u_Params.y;
    float clouds = noise(d * 4.0 + vec3(t * 0.1, 0.0, 0.0)) * 0.6 + noise(d * 9.0 - t * 0.05) * 0.4;
    // A flash about every few seconds, brightest where the clouds are thin.
    float beat = floor(t * 0.4);
    float flash = step(0.7, hash(vec3(beat))) * exp(-fract(t * 0.4) * 12.0);
    vec3 color = u_Color.rgb * (0.15 + clouds * 0.35) + vec3(0.8, 0.85, 1.0) * flash * (1.0 - clouds);
    fragColor = vec4(color * u_Params.z, u_Params.w * u_Color.a);
}

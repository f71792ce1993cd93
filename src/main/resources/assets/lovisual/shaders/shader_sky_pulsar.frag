#version 330

// ShaderSky: (time s, speed, intensity, alpha), view (width px, height px, vertical fov deg, 0),
// camera rotation quaternion, colour rgba. A pulsar overhead: a bright core with two sweeping
// beams and rings pulsing out from it.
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

void main() {
    vec3 d = viewDir();
    float t = u_Params.x * u_Params.y;
    float r = acos(clamp(d.y, -1.0, 1.0));
    float angle = atan(d.z, d.x);
    float core = exp(-r * 20.0) * 3.0;
    float beams = pow(abs(cos(angle - t * 2.0)), 40.0) * exp(-r * 2.0);
    float rings = pow(sin(r * 12.0 - t * 4.0) * 0.5 + 0.5, 8.0) * exp(-r * 1.5) * 0.5;
    vec3 color = u_Color.rgb * (core + beams + rings);
    fragColor = vec4(color * u_Params.z, u_Params.w * u_Color.a);
}

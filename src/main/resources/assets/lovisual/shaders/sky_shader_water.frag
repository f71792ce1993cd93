#version 330

// SkyShader (SkyShaderUniforms): (time s, speed, scale, intensity), (width, height, alpha,
// fov), (r, g, b, 0), (camera dir x, camera dir y, 0, 0). Rippling water seen from below.
layout(std140) uniform SkyShader {
    vec4 u_Params;
    vec4 u_View;
    vec4 u_Color;
    vec4 u_CameraDir;
};

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec2 p = (v_UV * vec2(u_View.x / max(u_View.y, 1.0), 1.0) + u_CameraDir.xy) * 8.0 * u_Params.z;
    float t = u_Params.x * u_Params.y;
    float w = sin(p.x + t) + sin(p.y * 1.3 - t * 0.8) + sin((p.x + p.y) * 0.7 + t * 1.2);
    float light = pow(w / 6.0 + 0.5, 3.0) * u_Params.w;
    fragColor = vec4(u_Color.rgb * (0.5 + light), u_View.z);
}

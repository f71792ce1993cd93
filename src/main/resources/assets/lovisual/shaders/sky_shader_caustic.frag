#version 330

// SkyShader (SkyShaderUniforms): (time s, speed, scale, intensity), (width, height, alpha,
// fov), (r, g, b, 0), (camera dir x, camera dir y, 0, 0). Bright caustic lines over the colour.
layout(std140) uniform SkyShader {
    vec4 u_Params;
    vec4 u_View;
    vec4 u_Color;
    vec4 u_CameraDir;
};

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec2 p = (v_UV * vec2(u_View.x / max(u_View.y, 1.0), 1.0) + u_CameraDir.xy) * 6.0 * u_Params.z;
    float t = u_Params.x * u_Params.y * 0.5;
    float c = 0.0;
    for (int i = 1; i <= 4; i++) {
        p += vec2(sin(p.y + t * float(i)), cos(p.x - t * float(i))) / float(i);
        c += abs(sin(p.x + p.y));
    }
    float caustic = pow(1.0 - c / 4.0, 4.0) * 4.0 * u_Params.w;
    fragColor = vec4(u_Color.rgb * (0.4 + caustic), u_View.z);
}

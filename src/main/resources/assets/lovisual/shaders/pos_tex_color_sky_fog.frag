#version 330

// Fog: the vanilla world fog block (only FogColor is read: the sky fades into it near the
// horizon). SkyboxShader: params (alpha, horizon fog strength 0..1, time s, sun angle rad),
// view (width px, height px, vertical fov deg, 0), camera rotation quaternion.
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

uniform sampler2D u_Texture;

in vec2 v_UV;
in vec4 v_Color;
in float v_Height;

out vec4 fragColor;

void main() {
    vec4 color = texture(u_Texture, v_UV) * v_Color;
    float fog = u_SkyParams.y * (1.0 - smoothstep(0.0, 0.25, abs(v_Height)));
    fragColor = vec4(mix(color.rgb, FogColor.rgb, fog), color.a * u_SkyParams.x);
}

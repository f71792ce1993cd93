#version 330

// Additive skybox layer (stars, glow): the fog hides it near the horizon instead of tinting it.
// Blocks as in pos_tex_color_sky_fog.frag.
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
    float fog = u_SkyParams.y * (1.0 - smoothstep(0.0, 0.25, abs(v_Height))) * FogColor.a;
    fragColor = vec4(color.rgb, color.a * u_SkyParams.x * (1.0 - fog));
}

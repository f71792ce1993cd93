#version 330

// UIBatch (UIBatchUniforms): framebuffer size in pixels.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

uniform sampler2D u_Texture;
uniform sampler2D u_SceneTexture;
uniform sampler2D u_BlurTexture;

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

// Glyphs of frosted glass: the blurred scene behind them, bent a little along the glyph's edge,
// with the scene's sharp colour at the rim, tinted by the vertex colour.
void main() {
    float coverage = texture(u_Texture, v_UV).a;
    vec2 bend = vec2(dFdx(coverage), dFdy(coverage)) * 4.0 / u_ScreenSize;
    if (coverage <= 0.004) discard;
    vec2 screenUv = gl_FragCoord.xy / u_ScreenSize;
    vec3 glass = texture(u_BlurTexture, screenUv + bend).rgb;
    vec3 scene = texture(u_SceneTexture, screenUv - bend).rgb;
    float rim = 1.0 - coverage;
    vec3 rgb = mix(mix(glass, scene, rim * 0.5), v_Color.rgb, v_Color.a * 0.35) + rim * 0.15;
    fragColor = vec4(rgb, coverage * v_Color.a);
}

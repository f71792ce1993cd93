#version 330

// UIBatch (UIBatchUniforms): framebuffer size in pixels. MsdfText (MsdfTextUniforms): distance
// range in atlas pixels, atlas width and height.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

layout(std140) uniform MsdfText {
    float u_PxRange;
    float u_AtlasWidth;
    float u_AtlasHeight;
};

uniform sampler2D u_Texture;
uniform sampler2D u_SceneTexture;
uniform sampler2D u_BlurTexture;

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

float median(vec3 v) {
    return max(min(v.r, v.g), min(max(v.r, v.g), v.b));
}

// As text_liquid_glass.frag, with the glyph coverage taken from the MSDF atlas.
void main() {
    float dist = median(texture(u_Texture, v_UV).rgb) - 0.5;
    vec2 unitRange = vec2(u_PxRange) / vec2(u_AtlasWidth, u_AtlasHeight);
    float screenRange = max(0.5 * dot(unitRange, 1.0 / fwidth(v_UV)), 1.0);
    float coverage = clamp(dist * screenRange + 0.5, 0.0, 1.0);
    vec2 bend = vec2(dFdx(coverage), dFdy(coverage)) * 4.0 / u_ScreenSize;
    if (coverage <= 0.004) discard;
    vec2 screenUv = gl_FragCoord.xy / u_ScreenSize;
    vec3 glass = texture(u_BlurTexture, screenUv + bend).rgb;
    vec3 scene = texture(u_SceneTexture, screenUv - bend).rgb;
    float rim = 1.0 - coverage;
    vec3 rgb = mix(mix(glass, scene, rim * 0.5), v_Color.rgb, v_Color.a * 0.35) + rim * 0.15;
    fragColor = vec4(rgb, coverage * v_Color.a);
}

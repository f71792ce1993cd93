#version 330

// SVG icons from an MSDF atlas. MsdfText (MsdfTextUniforms): distance range in atlas pixels,
// atlas width and height.
layout(std140) uniform MsdfText {
    float u_PxRange;
    float u_AtlasWidth;
    float u_AtlasHeight;
};

uniform sampler2D u_Texture;

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

float median(vec3 v) {
    return max(min(v.r, v.g), min(max(v.r, v.g), v.b));
}

void main() {
    float dist = median(texture(u_Texture, v_UV).rgb) - 0.5;
    // Atlas distance range in screen pixels at this glyph's size.
    vec2 unitRange = vec2(u_PxRange) / vec2(u_AtlasWidth, u_AtlasHeight);
    float screenRange = max(0.5 * dot(unitRange, 1.0 / fwidth(v_UV)), 1.0);
    float alpha = clamp(dist * screenRange + 0.5, 0.0, 1.0) * v_Color.a;
    if (alpha <= 0.004) discard;
    fragColor = vec4(v_Color.rgb, alpha);
}

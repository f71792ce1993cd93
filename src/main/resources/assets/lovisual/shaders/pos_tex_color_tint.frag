#version 330

// TextureTint (TextureTintUniforms): tint rgb (a = 1), strength 0..1 (0 for ORIGINAL) and the
// ColorBlendMode ordinal: 0 ORIGINAL (no tint), 1 colorize (the texture's brightness times the
// tint), any other mode multiplies.
layout(std140) uniform TextureTint {
    vec4 u_TintColor;
    float u_TintStrength;
    float u_TintMode;
};

uniform sampler2D u_Texture;

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    vec4 color = texture(u_Texture, v_UV) * v_Color;
    if (color.a <= 0.0) discard;
    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 tinted = u_TintMode < 1.5 ? luma * u_TintColor.rgb : color.rgb * u_TintColor.rgb;
    float strength = u_TintMode < 0.5 ? 0.0 : u_TintStrength;
    fragColor = vec4(mix(color.rgb, tinted, strength), color.a);
}

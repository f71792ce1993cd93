#version 330

// ShaderEspGradient (ShaderEspGradientUniforms): area (x, y, width, height px), colour rgba,
// dark multiplier, override colour (0/1), intensity 0..4. Paints the mask in u_Texture with a
// vertical gradient from the colour at the top to the colour times the dark multiplier at the
// bottom; without override the mask keeps its own colour.
layout(std140) uniform ShaderEspGradient {
    vec4 u_Area;
    vec4 u_Color;
    float u_DarkMultiplier;
    float u_OverrideColor;
    float u_Intensity;
};

uniform sampler2D u_Texture;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec4 mask = texture(u_Texture, v_UV);
    if (mask.a <= 0.003) discard;
    vec2 px = v_UV * u_Area.zw + u_Area.xy;
    float t = clamp((px.y - u_Area.y) / max(u_Area.w, 1.0), 0.0, 1.0);
    vec3 base = u_OverrideColor > 0.5 ? u_Color.rgb : mask.rgb / mask.a;
    // Texture rows run bottom-up, so t = 1 is the top of the screen.
    vec3 rgb = base * mix(u_DarkMultiplier, 1.0, t);
    fragColor = vec4(rgb, clamp(mask.a * u_Color.a * u_Intensity, 0.0, 1.0));
}

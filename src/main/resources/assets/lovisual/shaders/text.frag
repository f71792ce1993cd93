#version 330

// Plain glyph atlas: the glyph's coverage times the vertex colour.
uniform sampler2D u_Texture;

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    vec4 color = texture(u_Texture, v_UV) * v_Color;
    if (color.a <= 0.004) discard;
    fragColor = color;
}

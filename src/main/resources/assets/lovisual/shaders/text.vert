#version 330

// Glyph quads: POSITION_TEX_COLOR (world text) and POS2_TEXTURE_COLOR (UI text; z reads as 0).
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec3 Position;
in vec2 UV0;
in vec4 Color;

out vec2 v_UV;
out vec4 v_Color;

void main() {
    gl_Position = u_ProjMat * u_ModelViewMat * vec4(Position, 1.0);
    v_UV = UV0;
    v_Color = Color;
}

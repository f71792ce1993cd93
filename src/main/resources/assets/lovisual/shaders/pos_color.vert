#version 330

// POSITION_COLOR (world) and POS2_COLOR (UI; z reads as 0).
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec3 Position;
in vec4 Color;

out vec4 v_Color;

void main() {
    gl_Position = u_ProjMat * u_ModelViewMat * vec4(Position, 1.0);
    v_Color = Color;
}

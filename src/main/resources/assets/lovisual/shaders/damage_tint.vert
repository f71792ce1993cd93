#version 330

// POS2 full-screen passes: v_UV is the screen position of the vertex in 0..1.
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec2 Position;

out vec2 v_UV;

void main() {
    gl_Position = u_ProjMat * u_ModelViewMat * vec4(Position, 0.0, 1.0);
    v_UV = gl_Position.xy / gl_Position.w * 0.5 + 0.5;
}

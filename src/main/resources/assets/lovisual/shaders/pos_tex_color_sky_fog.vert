#version 330

// POSITION_TEX_COLOR skybox faces; v_Height is the height of the view direction (-1..1), which
// the fragment shader uses to fade the sky into the fog colour at the horizon.
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec3 Position;
in vec2 UV0;
in vec4 Color;

out vec2 v_UV;
out vec4 v_Color;
out float v_Height;

void main() {
    gl_Position = u_ProjMat * u_ModelViewMat * vec4(Position, 1.0);
    v_UV = UV0;
    v_Color = Color;
    v_Height = Position.y / max(length(Position), 1e-4);
}

#version 330

// POS3_TEXTURE_COLOR_PARAMS2 (world decals).
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec3 Position;
in vec2 UV0;
in vec4 Color;
in vec4 Params;
in vec4 Params2;

out vec2 v_UV;
out vec4 v_Color;
flat out vec4 v_Params;
flat out vec4 v_Params2;

void main() {
    gl_Position = u_ProjMat * u_ModelViewMat * vec4(Position, 1.0);
    v_UV = UV0;
    v_Color = Color;
    v_Params = Params;
    v_Params2 = Params2;
}

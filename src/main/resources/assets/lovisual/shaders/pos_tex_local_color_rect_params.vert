#version 330

// POS2_TEXTURE_LOCAL_COLOR_RECT_PARAMS: Local is (x*invW, y*invW, invW, 0) for perspective-correct local coordinates.
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec2 Position;
in vec2 UV0;
in vec4 Local;
in vec4 Color;
in vec4 Rect;
in vec4 Params;

out vec2 v_UV;
out vec4 v_Local;
out vec4 v_Color;
flat out vec4 v_Rect;
flat out vec4 v_Params;

void main() {
    gl_Position = u_ProjMat * u_ModelViewMat * vec4(Position, 0.0, 1.0);
    v_UV = UV0;
    v_Local = Local;
    v_Color = Color;
    v_Rect = Rect;
    v_Params = Params;
}

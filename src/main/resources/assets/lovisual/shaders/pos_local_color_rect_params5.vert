#version 330

// POS2_LOCAL_COLOR_RECT_PARAMS5: Local is (x*invW, y*invW, invW, 0) for perspective-correct local coordinates.
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec2 Position;
in vec4 Local;
in vec4 Color;
in vec4 Rect;
in vec4 Params;
in vec4 Params2;
in vec4 Params3;
in vec4 Params4;
in vec4 Params5;

out vec4 v_Local;
out vec4 v_Color;
flat out vec4 v_Rect;
flat out vec4 v_Params;
flat out vec4 v_Params2;
flat out vec4 v_Params3;
flat out vec4 v_Params4;
flat out vec4 v_Params5;

void main() {
    gl_Position = u_ProjMat * u_ModelViewMat * vec4(Position, 0.0, 1.0);
    v_Local = Local;
    v_Color = Color;
    v_Rect = Rect;
    v_Params = Params;
    v_Params2 = Params2;
    v_Params3 = Params3;
    v_Params4 = Params4;
    v_Params5 = Params5;
}

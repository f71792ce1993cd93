#version 330

// POS3_COLOR_LINE: each segment is a quad whose vertices carry their own end (Position), the
// other end (Params.xyz) and a signed half width in blocks (Params.w; the sign picks the side).
layout(std140) uniform MeshData {
    mat4 u_ProjMat;
    mat4 u_ModelViewMat;
};

in vec3 Position;
in vec4 Color;
in vec4 Params;

out vec4 v_Color;

void main() {
    vec3 self = (u_ModelViewMat * vec4(Position, 1.0)).xyz;
    vec3 other = (u_ModelViewMat * vec4(Params.xyz, 1.0)).xyz;
    vec3 dir = other - self;
    // The ribbon faces the camera: its side is across both the line and the view ray.
    vec3 side = cross(dir, self);
    float len = length(side);
    side = len > 1e-6 ? side / len : vec3(0.0);
    gl_Position = u_ProjMat * vec4(self + side * Params.w, 1.0);
    v_Color = Color;
}

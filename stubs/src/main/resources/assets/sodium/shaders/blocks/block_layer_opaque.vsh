#version 330 core
// Stand-in for Sodium 0.9's terrain vertex shader, which Sodium ships: the compact vertex's position
// (its low bits only here), moved by its region's offset from the camera, then projected. Its region's offset
// and clock are push constants on Vulkan, uniforms elsewhere.

layout(location = 0) in uvec2 a_Position;

layout(std140) uniform u_Globals {
    mat4 u_ProjectionMatrix;
    mat4 u_ModelViewMatrix;
};

#ifdef VULKAN
layout(push_constant) uniform PC {
    vec3 u_RegionOffset;
    int u_CurrentTime;
    uint u_RegionID;
};
#else
uniform vec3 u_RegionOffset;
uniform int u_CurrentTime;
uniform uint u_RegionID;
#endif

void main() {
    vec3 position = vec3(uvec3(a_Position, 0u) & 0x3FFu) / 32.0 + u_RegionOffset;

    gl_Position = u_ProjectionMatrix * u_ModelViewMatrix * vec4(position, 1.0);
}

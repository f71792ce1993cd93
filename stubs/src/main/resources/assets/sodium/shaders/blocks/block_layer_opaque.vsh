#version 330 core
// Stand-in for Sodium's terrain vertex shader, which Sodium ships: the compact vertex's position,
// moved by its region's offset from the camera, then projected.

in vec3 a_Position;

uniform mat4 u_ProjectionMatrix;
uniform mat4 u_ModelViewMatrix;
uniform vec3 u_RegionOffset;

void main() {
    vec3 position = a_Position + u_RegionOffset;
    gl_Position = u_ProjectionMatrix * u_ModelViewMatrix * vec4(position, 1.0);
}

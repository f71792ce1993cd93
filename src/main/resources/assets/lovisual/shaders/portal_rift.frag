#version 330

// Heat: (time s, strength, width px, height px). A nether-portal rift: the scene swirls around
// the screen centre and takes a purple tint, both growing with the strength (0..1).
layout(std140) uniform Heat {
    float u_Time;
    float u_Strength;
    float u_Width;
    float u_Height;
};

uniform sampler2D u_Texture;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    float strength = clamp(u_Strength, 0.0, 1.0);
    vec2 aspect = vec2(u_Width / max(u_Height, 1.0), 1.0);
    vec2 p = (v_UV - 0.5) * aspect;
    float r = length(p);
    float angle = strength * (1.0 - smoothstep(0.0, 0.8, r)) * (2.0 + sin(u_Time * 1.5));
    vec2 q = mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * p;
    vec3 scene = texture(u_Texture, q / aspect + 0.5).rgb;
    float glow = (sin(r * 30.0 - u_Time * 4.0) * 0.5 + 0.5) * strength * smoothstep(0.9, 0.2, r);
    vec3 purple = vec3(0.55, 0.15, 0.9);
    fragColor = vec4(mix(scene, purple, strength * 0.35) + purple * glow * 0.3, 1.0);
}

#version 330

// Heat: (time s, strength px, width px, height px). Heat haze: the scene wobbles upwards, more
// towards the bottom of the screen.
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
    vec2 px = v_UV * vec2(u_Width, u_Height);
    vec2 wave = vec2(sin(px.y * 0.05 + u_Time * 3.0) + sin(px.y * 0.11 - u_Time * 2.1),
                     sin(px.x * 0.07 + u_Time * 2.5)) * 0.5;
    float weight = 1.0 - v_UV.y * 0.6;
    vec2 offset = wave * u_Strength * weight / vec2(u_Width, u_Height);
    fragColor = vec4(texture(u_Texture, v_UV + offset).rgb, 1.0);
}

#version 330

// MotionBlur: (strength 0..1: the share of the previous frame kept, 0, 0, 0).
layout(std140) uniform MotionBlur {
    float u_BlurStrength;
};

uniform sampler2D u_Texture;
uniform sampler2D u_PreviousColor;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec3 current = texture(u_Texture, v_UV).rgb;
    vec3 previous = texture(u_PreviousColor, v_UV).rgb;
    fragColor = vec4(mix(current, previous, clamp(u_BlurStrength, 0.0, 0.98)), 1.0);
}

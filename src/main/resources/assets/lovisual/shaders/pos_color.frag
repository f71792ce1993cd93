#version 330

in vec4 v_Color;

out vec4 fragColor;

void main() {
    if (v_Color.a <= 0.0) discard;
    fragColor = v_Color;
}

#version 330

// Fragment stage for the vanilla GUI_TEXTURED_SNIPPET (its vertex shader, samplers and blocks).
// The sprite is looked up only for its shape: its alpha masks the vertex colour, which gives the
// colour whatever the sprite's own colours are.
uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float mask = texture(Sampler0, texCoord0).a;
    if (mask <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb, vertexColor.a * mask);
}

#version 330

// PostProcess: colour rgba and params (progress 0..1, time s, width px, height px). Fades the
// screen into the colour as sleep progresses, from the edges inwards.
layout(std140) uniform PostProcess {
    vec4 u_PostColor;
    vec4 u_PostParams;
};

uniform sampler2D u_Texture;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec3 scene = texture(u_Texture, v_UV).rgb;
    float progress = clamp(u_PostParams.x, 0.0, 1.0);
    float edge = length(v_UV - 0.5) * 1.41421356;
    float amount = clamp(progress * (0.6 + 0.4 * edge) * u_PostColor.a * 1.2, 0.0, 1.0);
    fragColor = vec4(mix(scene, u_PostColor.rgb, amount), 1.0);
}

#version 330

// PostProcess: colour rgba and params (strength 0..1, time s, width px, height px). Tints the
// screen's edges with the colour, a vignette that grows with the strength.
layout(std140) uniform PostProcess {
    vec4 u_PostColor;
    vec4 u_PostParams;
};

uniform sampler2D u_Texture;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec3 scene = texture(u_Texture, v_UV).rgb;
    float edge = smoothstep(0.25, 0.9, length(v_UV - 0.5) * 1.41421356);
    float amount = clamp(edge * u_PostParams.x * u_PostColor.a, 0.0, 1.0);
    fragColor = vec4(mix(scene, u_PostColor.rgb, amount), 1.0);
}

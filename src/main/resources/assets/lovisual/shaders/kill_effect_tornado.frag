#version 330

// KillEffectBeam (KillEffectBeamUniforms): (time s, progress 0..1, intensity, size), dissolve
// colour rgba. A twisting funnel on an upright quad (UV y 0 at the bottom), wider at the top,
// fading out as progress reaches 1.
layout(std140) uniform KillEffectBeam {
    vec4 u_Beam;
    vec4 u_DissolveColor;
};

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    float width = mix(0.12, 0.5, v_UV.y);
    float x = (v_UV.x - 0.5) / width;
    float funnel = 1.0 - smoothstep(0.6, 1.0, abs(x));
    float bands = sin(v_UV.y * 20.0 - u_Beam.x * 10.0 + x * 3.0) * 0.5 + 0.5;
    float fade = 1.0 - smoothstep(0.6, 1.0, u_Beam.y);
    float alpha = funnel * (0.3 + 0.7 * bands) * fade * u_Beam.z * u_DissolveColor.a * v_Color.a;
    if (alpha <= 0.003) discard;
    fragColor = vec4(u_DissolveColor.rgb * v_Color.rgb, clamp(alpha, 0.0, 1.0));
}

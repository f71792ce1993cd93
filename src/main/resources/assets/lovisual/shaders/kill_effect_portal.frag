#version 330

// KillEffectBeam (KillEffectBeamUniforms): (time s, progress 0..1, intensity, size), dissolve
// colour rgba. A swirling portal disc on a camera-facing quad that opens, then dissolves.
layout(std140) uniform KillEffectBeam {
    vec4 u_Beam;
    vec4 u_DissolveColor;
};

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    vec2 p = v_UV * 2.0 - 1.0;
    float r = length(p);
    float open = sin(clamp(u_Beam.y, 0.0, 1.0) * 3.14159265);
    float swirl = sin(atan(p.y, p.x) * 5.0 + r * 12.0 - u_Beam.x * 6.0) * 0.5 + 0.5;
    float disc = 1.0 - smoothstep(open * 0.8, open, r);
    float ring = exp(-abs(r - open * 0.9) * 18.0);
    float alpha = (disc * (0.35 + 0.65 * swirl) + ring) * u_Beam.z * u_DissolveColor.a * v_Color.a;
    if (alpha <= 0.003) discard;
    fragColor = vec4(u_DissolveColor.rgb * v_Color.rgb * (0.6 + ring), clamp(alpha, 0.0, 1.0));
}

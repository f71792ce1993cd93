#version 330

// SkySun: sun colour (rgb, alpha) and params (disc radius and glow reach as fractions of the
// quad's half size, glow strength, time s). The quad's UV runs 0..1.
layout(std140) uniform SkySun {
    vec4 u_SunColor;
    vec4 u_SunParams;
};

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    float r = length(v_UV * 2.0 - 1.0);
    float disc = 1.0 - smoothstep(u_SunParams.x - fwidth(r), u_SunParams.x, r);
    float glow = pow(max(0.0, 1.0 - r / max(u_SunParams.y, 1e-4)), 2.0) * u_SunParams.z;
    float flicker = 1.0 + 0.03 * sin(u_SunParams.w * 2.0);
    float alpha = clamp(disc + glow * flicker, 0.0, 1.0) * u_SunColor.a * v_Color.a;
    if (alpha <= 0.0) discard;
    fragColor = vec4(u_SunColor.rgb * v_Color.rgb, alpha);
}

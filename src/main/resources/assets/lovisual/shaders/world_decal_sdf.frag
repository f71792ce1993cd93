#version 330

// UV0 is the decal-local position, -1..1 across the quad. Params: (shape: 0 disc, 1 ring,
// 2 rounded square; ring width; edge softness; corner radius), all in those local units.
// Params2: the edge colour; the fill runs from the vertex colour at the centre to it at the edge.
in vec2 v_UV;
in vec4 v_Color;
flat in vec4 v_Params;
flat in vec4 v_Params2;

out vec4 fragColor;

void main() {
    float dist;
    if (v_Params.x < 0.5) {
        dist = length(v_UV) - 1.0;
    } else if (v_Params.x < 1.5) {
        dist = abs(length(v_UV) - 1.0 + v_Params.y * 0.5) - v_Params.y * 0.5;
    } else {
        vec2 q = abs(v_UV) - 1.0 + v_Params.w;
        dist = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - v_Params.w;
    }
    float soft = max(v_Params.z, fwidth(dist));
    float alpha = clamp(0.5 - dist / soft, 0.0, 1.0);
    vec4 color = mix(v_Color, v_Params2, clamp(length(v_UV), 0.0, 1.0));
    if (alpha * color.a <= 0.0) discard;
    fragColor = vec4(color.rgb, color.a * alpha);
}

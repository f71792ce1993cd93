#version 330

// Rect: the shape (x, y, width, height); the quad reaches past it by the softness. Params:
// (corner radius, softness, 0, 0). A soft shadow with a Gaussian fall-off over the softness
// around the shape.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

in vec4 v_Local;
in vec4 v_Color;
flat in vec4 v_Rect;
flat in vec4 v_Params;

out vec4 fragColor;

// Position in GUI pixels relative to the rect's centre (Local is divided by its interpolated 1/w).
vec2 local() {
    return v_Local.xy / v_Local.z - v_Rect.xy - v_Rect.zw * 0.5;
}

float roundedBox(vec2 p, vec2 halfSize, float r) {
    r = clamp(r, 0.0, min(halfSize.x, halfSize.y));
    vec2 q = abs(p) - halfSize + r;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;
}

void main() {
    float d = roundedBox(local(), v_Rect.zw * 0.5, v_Params.x);
    float s = max(v_Params.y, 1e-3) * 0.5;
    float outside = max(d + s, 0.0);
    float alpha = exp(-outside * outside / (s * s)) * v_Color.a;
    if (alpha <= 0.003) discard;
    fragColor = vec4(v_Color.rgb, alpha);
}

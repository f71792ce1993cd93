#version 330

// Rect: (x, y, width, height). Params: (corner radius, 0, 0, 0). UV: texture coordinates. The
// texture tinted by the vertex colour, cut to a rounded rect.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

uniform sampler2D u_Texture;

in vec2 v_UV;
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

// Coverage of a signed distance (negative inside), smoothed over the softness or one pixel.
float coverage(float d, float softness) {
    return clamp(0.5 - d / max(softness, fwidth(d)), 0.0, 1.0);
}

void main() {
    float d = roundedBox(local(), v_Rect.zw * 0.5, v_Params.x);
    float cover = coverage(d, 0.0);
    vec4 color = texture(u_Texture, v_UV) * v_Color;
    color.a *= cover;
    if (color.a <= 0.0) discard;
    fragColor = color;
}

#version 330

// Rect: (x, y, width, height). Params: (corner radius, softness, fill ratio 0..1, from right
// 0/1). Params2, Params3: second and third colours rgba (the first is the vertex colour).
// Params4: (time s, smoke scale, smoke mix 0..1, octaves 1..8). Params5: (flow x, flow y,
// intensity, 0). A rounded bar filled up to the fill ratio (from the left, or the right) with
// smoke flowing through the three colours.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

in vec4 v_Local;
in vec4 v_Color;
flat in vec4 v_Rect;
flat in vec4 v_Params;
flat in vec4 v_Params2;
flat in vec4 v_Params3;
flat in vec4 v_Params4;
flat in vec4 v_Params5;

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

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + 1.0), f.x), f.y);
}

void main() {
    vec2 p = local();
    vec2 halfSize = v_Rect.zw * 0.5;
    float d = roundedBox(p, halfSize, v_Params.x);
    float u = p.x / max(v_Rect.z, 1e-3) + 0.5;
    if (v_Params.w > 0.5) u = 1.0 - u;
    float filled = clamp((v_Params.z - u) * v_Rect.z + 0.5, 0.0, 1.0);
    vec2 q = (p / max(halfSize.y, 1.0)) * v_Params4.y - v_Params5.xy * v_Params4.x;
    float n = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 8; i++) {
        if (float(i) >= v_Params4.w) break;
        n += noise(q) * amp;
        q = q * 2.0 + 5.2;
        amp *= 0.5;
    }
    // Base gradient across the bar, swirled by the smoke by the smoke mix.
    float t = clamp(mix(u, n * 1.6 - 0.3, v_Params4.z), 0.0, 1.0);
    vec4 color = t < 0.5 ? mix(v_Color, v_Params2, t * 2.0) : mix(v_Params2, v_Params3, t * 2.0 - 1.0);
    float alpha = coverage(d, v_Params.y) * filled * color.a;
    if (alpha <= 0.0) discard;
    fragColor = vec4(color.rgb * (0.6 + 0.4 * v_Params5.z + n * 0.4 * v_Params5.z), alpha);
}

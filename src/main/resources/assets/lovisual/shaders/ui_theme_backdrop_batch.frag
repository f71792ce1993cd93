#version 330

// Rect: (x, y, width, height). Params: (corner radius, 0, mode, intensity); modes (Backdrop.Mode
// order): 1 iridescence, 2 magma, 3 digital rain, 4 grid horizon, 5 singularity, 6 ember. The
// vertex colour is the dark glow colour (its alpha the opacity); Params2 and Params3 the mid and
// bright colours. Params4: (time s, scale, speed, 0). Params5: (wipe origin x, y in 0..1 of the
// rect, wipe progress 0..1, wipe kind: 0 none, 1 reveal, 2 erase). An animated theme backdrop in
// a rounded rect.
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

float pattern(float mode, vec2 uv, float t) {
    if (mode < 1.5) return 0.5 + 0.5 * sin(uv.x * 6.0 + uv.y * 4.0 + t + sin(uv.y * 5.0 - t));
    if (mode < 2.5) return pow(noise(uv * 4.0 + vec2(0.0, t)) * noise(uv * 7.0 - t * 0.5) * 2.0, 1.5);
    if (mode < 3.5) {
        float column = floor(uv.x * 30.0);
        float drop = fract(uv.y * 0.5 - t * (0.3 + hash(vec2(column, 1.0))) - hash(vec2(column, 2.0)));
        return pow(1.0 - drop, 6.0) * step(0.5, hash(vec2(column, floor(uv.y * 30.0))));
    }
    if (mode < 4.5) {
        float depth = 1.0 / max(uv.y, 0.05);
        vec2 grid = abs(fract(vec2(uv.x * depth, depth + t)) - 0.5);
        return smoothstep(0.45, 0.5, max(grid.x, grid.y)) * uv.y;
    }
    if (mode < 5.5) {
        vec2 c = uv - 0.5;
        float r = length(c);
        return 0.5 + 0.5 * sin(atan(c.y, c.x) * 3.0 + 8.0 / (r + 0.1) - t * 2.0) * smoothstep(0.6, 0.0, r);
    }
    return smoothstep(0.75, 1.0, noise(uv * 12.0 + vec2(0.0, -t * 2.0))) + (1.0 - uv.y) * 0.3;
}

void main() {
    vec2 p = local();
    float d = roundedBox(p, v_Rect.zw * 0.5, v_Params.x);
    vec2 uv = p / max(v_Rect.zw, 1.0) + 0.5;
    float t = v_Params4.x * v_Params4.z;
    float level = clamp(pattern(v_Params.z, uv * v_Params4.y, t) * v_Params.w, 0.0, 1.0);
    vec3 color = level < 0.5 ? mix(v_Color.rgb, v_Params2.rgb, level * 2.0) : mix(v_Params2.rgb, v_Params3.rgb, level * 2.0 - 1.0);
    float wipe = 1.0;
    float reach = length(uv - v_Params5.xy) / 0.7072;
    if (v_Params5.w > 1.5) wipe = smoothstep(v_Params5.z - 0.05, v_Params5.z, reach);
    else if (v_Params5.w > 0.5) wipe = 1.0 - smoothstep(v_Params5.z - 0.05, v_Params5.z, reach);
    float alpha = coverage(d, 0.0) * wipe * v_Color.a * step(0.5, v_Params.z);
    if (alpha <= 0.0) discard;
    fragColor = vec4(color, alpha);
}

#version 330

// Rect: (x, y, width, height). Params: (kind: 0 rounded rect, 1 chamfered rect, 2 ellipse;
// softness; stroke width, 0 fills; gradient angle deg, clockwise from +x). Params2: corner radii
// or cuts (top left, top right, bottom right, bottom left). Params3: the gradient's end colour
// rgba (the vertex colour is its start). Params4: stroke edges drawn (top, right, bottom, left;
// 1 on, 0 off). Params5: (progress 0..1, from right 0/1, 0, 0); the shape is drawn up to the
// progress along x. The general UI shape.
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

// Radii or cuts (top left, top right, bottom right, bottom left); GUI y points down.
float corner(vec2 p, vec4 r) {
    return p.x < 0.0 ? (p.y < 0.0 ? r.x : r.w) : (p.y < 0.0 ? r.y : r.z);
}

float shapeDistance(vec2 p, vec2 h) {
    float c = corner(p, v_Params2);
    if (v_Params.x < 0.5) {
        float r = clamp(c, 0.0, min(h.x, h.y));
        vec2 q = abs(p) - h + r;
        return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;
    }
    if (v_Params.x < 1.5) {
        vec2 q = abs(p) - h;
        return max(max(q.x, q.y), (q.x + q.y + max(c, 0.0)) * 0.70710678);
    }
    return (length(p / max(h, 1e-3)) - 1.0) * min(h.x, h.y);
}

// Which side's edge the point is nearest: its flag in Params4.
float edgeOn(vec2 p, vec2 h) {
    vec2 gap = h - abs(p);
    if (gap.x < gap.y) return p.x < 0.0 ? v_Params4.w : v_Params4.y;
    return p.y < 0.0 ? v_Params4.x : v_Params4.z;
}

void main() {
    vec2 p = local();
    vec2 h = v_Rect.zw * 0.5;
    float d = shapeDistance(p, h);
    float stroke = v_Params.z;
    if (stroke > 0.0) d = abs(d + stroke * 0.5) - stroke * 0.5;
    float alpha = clamp(0.5 - d / max(v_Params.y, fwidth(d)), 0.0, 1.0);
    if (stroke > 0.0) alpha *= edgeOn(p, h);
    float u = p.x / max(v_Rect.z, 1e-3) + 0.5;
    if (v_Params5.y > 0.5) u = 1.0 - u;
    alpha *= clamp((v_Params5.x - u) * v_Rect.z + 0.5, 0.0, 1.0);
    vec2 dir = vec2(cos(radians(v_Params.w)), sin(radians(v_Params.w)));
    float t = clamp(dot(p, dir) / max(dot(abs(dir), h), 1e-3) * 0.5 + 0.5, 0.0, 1.0);
    vec4 color = mix(v_Color, v_Params3, t);
    alpha *= color.a;
    if (alpha <= 0.0) discard;
    fragColor = vec4(color.rgb, alpha);
}

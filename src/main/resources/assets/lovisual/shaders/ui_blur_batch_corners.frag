#version 330

// UIBatch: framebuffer size px. u_Texture: the blurred screen. Rect: (x, y, width, height).
// Params: corner radii (top left, top right, bottom right, bottom left). Params2: (softness,
// alpha, brightness, 0). As ui_blur_batch with a radius per corner.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

uniform sampler2D u_Texture;

in vec4 v_Local;
in vec4 v_Color;
flat in vec4 v_Rect;
flat in vec4 v_Params;
flat in vec4 v_Params2;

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

// Radii (top left, top right, bottom right, bottom left); GUI y points down.
float corner(vec2 p, vec4 r) {
    return p.x < 0.0 ? (p.y < 0.0 ? r.x : r.w) : (p.y < 0.0 ? r.y : r.z);
}

// Coverage of a signed distance (negative inside), smoothed over the softness or one pixel.
float coverage(float d, float softness) {
    return clamp(0.5 - d / max(softness, fwidth(d)), 0.0, 1.0);
}

void main() {
    vec2 p = local();
    float d = roundedBox(p, v_Rect.zw * 0.5, corner(p, v_Params));
    float alpha = coverage(d, v_Params2.x) * v_Params2.y;
    vec3 blur = texture(u_Texture, gl_FragCoord.xy / u_ScreenSize).rgb * v_Params2.z;
    if (alpha <= 0.0) discard;
    fragColor = vec4(mix(blur, v_Color.rgb, v_Color.a), alpha);
}

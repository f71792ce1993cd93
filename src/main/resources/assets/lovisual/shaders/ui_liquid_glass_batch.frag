#version 330

// UIBatch: framebuffer size px. u_Texture: the sharp screen; u_BlurTexture: the blurred screen.
// Rect: (x, y, width, height). Params: corner radii (top left, top right, bottom right, bottom
// left). Params2: (rim thickness, fresnel power, fresnel alpha, base alpha). UV: (fresnel mix,
// payload); the payload packs distortion px (0..255) * 65536 + squircle power in tenths (0..255)
// * 256 + blur alpha (0..255). Vertex colour: the tint, its alpha the glass alpha. Liquid glass:
// the blurred screen, bent inwards over the rim, tinted, with a fresnel highlight on the rim.
layout(std140) uniform UIBatch {
    vec2 u_ScreenSize;
};

uniform sampler2D u_Texture;
uniform sampler2D u_BlurTexture;

in vec2 v_UV;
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

// Radii (top left, top right, bottom right, bottom left); GUI y points down.
float corner(vec2 p, vec4 r) {
    return p.x < 0.0 ? (p.y < 0.0 ? r.x : r.w) : (p.y < 0.0 ? r.y : r.z);
}

// A rounded box whose corners are superellipses of the given power (2 is a circle).
float squircleBox(vec2 p, vec2 halfSize, float r, float power) {
    r = clamp(r, 0.0, min(halfSize.x, halfSize.y));
    vec2 q = abs(p) - halfSize + r;
    vec2 m = max(q, 0.0);
    float n = power > 0.0 ? power : 2.0;
    return pow(pow(m.x, n) + pow(m.y, n), 1.0 / n) + min(max(q.x, q.y), 0.0) - r;
}

void main() {
    float payload = floor(v_UV.y + 0.5);
    float distortPx = floor(payload / 65536.0);
    float rest = payload - distortPx * 65536.0;
    float squircle = floor(rest / 256.0) / 10.0;
    float blurAlpha = (rest - floor(rest / 256.0) * 256.0) / 255.0;

    vec2 p = local();
    float d = squircleBox(p, v_Rect.zw * 0.5, corner(p, v_Params), squircle);
    float cover = clamp(0.5 - d / fwidth(d), 0.0, 1.0);
    float rim = 1.0 - clamp(-d / max(v_Params2.x, 1e-3), 0.0, 1.0);
    // Bend towards the centre over the rim, in framebuffer pixels.
    vec2 inward = -normalize(p + 1e-5);
    vec2 screenUv = gl_FragCoord.xy / u_ScreenSize;
    vec2 bend = vec2(inward.x, -inward.y) * distortPx * rim / u_ScreenSize;
    vec3 blurred = texture(u_BlurTexture, screenUv + bend).rgb;
    vec3 sharp = texture(u_Texture, screenUv + bend * 1.5).rgb;
    vec3 glass = mix(blurred, sharp, rim * 0.35);
    glass = mix(glass, v_Color.rgb, v_Color.a * 0.5);
    float fresnel = pow(rim, max(v_Params2.y, 0.01)) * v_Params2.z;
    vec3 color = mix(glass, vec3(1.0), clamp(fresnel * v_UV.x, 0.0, 1.0));
    float alpha = cover * clamp(max(v_Params2.w, blurAlpha) + fresnel, 0.0, 1.0);
    if (alpha <= 0.0) discard;
    fragColor = vec4(color, alpha);
}

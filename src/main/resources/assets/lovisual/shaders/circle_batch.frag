#version 330

// Rect: the quad (min x, min y, size, size). Params: (radius, softness, stroke width (0 fills
// the disc), 0). A filled disc or a ring centred in the quad.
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

// Coverage of a signed distance (negative inside), smoothed over the softness or one pixel.
float coverage(float d, float softness) {
    return clamp(0.5 - d / max(softness, fwidth(d)), 0.0, 1.0);
}

void main() {
    float d = length(local()) - v_Params.x;
    if (v_Params.z > 0.0) d = abs(d) - v_Params.z * 0.5;
    float alpha = coverage(d, v_Params.y) * v_Color.a;
    if (alpha <= 0.0) discard;
    fragColor = vec4(v_Color.rgb, alpha);
}

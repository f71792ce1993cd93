#version 330

// PostFX: (LUT strength 0..1, LUT size n, exposure, saturation). u_Lut is an n*n by n strip of
// n tiles: blue picks the tile, red runs across a tile and green down it.
layout(std140) uniform PostFX {
    float u_LutStrength;
    float u_LutSize;
    float u_Exposure;
    float u_Saturation;
};

uniform sampler2D u_Texture;
uniform sampler2D u_Lut;

in vec2 v_UV;

out vec4 fragColor;

vec3 lookup(vec3 c) {
    float n = max(u_LutSize, 2.0);
    float b = c.b * (n - 1.0);
    float b0 = floor(b);
    float b1 = min(b0 + 1.0, n - 1.0);
    vec2 inTile = (c.rg * (n - 1.0) + 0.5) / vec2(n * n, n);
    vec3 lo = texture(u_Lut, inTile + vec2(b0 / n, 0.0)).rgb;
    vec3 hi = texture(u_Lut, inTile + vec2(b1 / n, 0.0)).rgb;
    return mix(lo, hi, b - b0);
}

void main() {
    vec3 c = clamp(texture(u_Texture, v_UV).rgb * u_Exposure, 0.0, 1.0);
    float luma = dot(c, vec3(0.299, 0.587, 0.114));
    c = clamp(mix(vec3(luma), c, u_Saturation), 0.0, 1.0);
    fragColor = vec4(mix(c, lookup(c), u_LutStrength), 1.0);
}

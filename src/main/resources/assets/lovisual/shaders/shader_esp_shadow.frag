#version 330

// ShaderEspBlur (ShaderEspBlurUniforms): width, height px, radius px (<= 63), direction (1, 0)
// then (0, 1). A separable Gaussian blur of u_Texture; the second (vertical) pass cuts the
// unblurred mask u_Mask out, so only the glow or outline around the silhouette is left.
layout(std140) uniform ShaderEspBlur {
    float u_Width;
    float u_Height;
    float u_Radius;
    float u_DirX;
    float u_DirY;
};

uniform sampler2D u_Texture;
uniform sampler2D u_Mask;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec2 step = vec2(u_DirX, u_DirY) / vec2(u_Width, u_Height);
    int radius = clamp(int(ceil(u_Radius)), 1, 63);
    float sigma = max(u_Radius * 0.5, 0.5);
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int i = -radius; i <= radius; i++) {
        float w = exp(-float(i * i) / (2.0 * sigma * sigma));
        sum += texture(u_Texture, v_UV + step * float(i)) * w;
        total += w;
    }
    vec4 color = sum / total;
    if (u_DirY > 0.5) color *= 1.0 - texture(u_Mask, v_UV).a;
    fragColor = color;
}

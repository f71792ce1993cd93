#version 330

// UIBlur (UIBlurUniforms), in update order: source width, height px; target width, height px;
// source origin x, y px (0, 0: the whole source); offset px; up pass (0 down, 1 up); alpha;
// brightness; then 0, 0 and the tint (rgb, 1). One pass of a dual Kawase blur.
layout(std140) uniform UIBlur {
    vec4 u_Size;
    vec4 u_Pass;
    vec4 u_Look;
    vec4 u_Tint;
};

uniform sampler2D u_Texture;

in vec2 v_UV;
in vec4 v_Color;

out vec4 fragColor;

void main() {
    vec2 uv = v_UV + u_Pass.xy / u_Size.xy;
    vec2 h = 0.5 / u_Size.xy * u_Pass.z;
    vec4 sum;
    if (u_Pass.w > 0.5) {
        sum = texture(u_Texture, uv + vec2(-2.0 * h.x, 0.0))
            + texture(u_Texture, uv + vec2(2.0 * h.x, 0.0))
            + texture(u_Texture, uv + vec2(0.0, -2.0 * h.y))
            + texture(u_Texture, uv + vec2(0.0, 2.0 * h.y))
            + texture(u_Texture, uv + vec2(-h.x, h.y)) * 2.0
            + texture(u_Texture, uv + vec2(h.x, h.y)) * 2.0
            + texture(u_Texture, uv + vec2(h.x, -h.y)) * 2.0
            + texture(u_Texture, uv + vec2(-h.x, -h.y)) * 2.0;
        sum /= 12.0;
    } else {
        sum = texture(u_Texture, uv) * 4.0
            + texture(u_Texture, uv - h)
            + texture(u_Texture, uv + h)
            + texture(u_Texture, uv + vec2(h.x, -h.y))
            + texture(u_Texture, uv - vec2(h.x, -h.y));
        sum /= 8.0;
    }
    fragColor = vec4(sum.rgb * u_Look.y * u_Tint.rgb, sum.a * u_Look.x) * v_Color;
}

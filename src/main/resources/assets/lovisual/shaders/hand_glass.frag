#version 330

// HandGlass (HandGlassUniforms): (width px, height px, time s, edge width px), fill (r, g, b,
// alpha), (glass strength, refraction px, haze strength, frost blur px), (body frost, chromatic
// px, edge refraction multiplier, clarity). The hand turns to frosted glass: the scene behind it
// is bent (more at the edges, with colour fringes), blurred and hazed with the fill colour.
layout(std140) uniform HandGlass {
    vec4 u_View;
    vec4 u_Fill;
    vec4 u_Glass;
    vec4 u_Frost;
};

uniform sampler2D u_Src;
uniform sampler2D u_Mask;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec2 texel = 1.0 / u_View.xy;
    float mask = texture(u_Mask, v_UV).a;
    // The mask's slope points inwards; its fall-off over the edge width marks the rim.
    vec2 e = texel * u_View.w;
    vec2 slope = vec2(texture(u_Mask, v_UV + vec2(e.x, 0.0)).a - texture(u_Mask, v_UV - vec2(e.x, 0.0)).a,
                      texture(u_Mask, v_UV + vec2(0.0, e.y)).a - texture(u_Mask, v_UV - vec2(0.0, e.y)).a);
    float rim = clamp(length(slope), 0.0, 1.0);
    vec2 bend = (slope * u_Frost.z * rim + vec2(sin(v_UV.y * 40.0 + u_View.z), cos(v_UV.x * 40.0 + u_View.z)) * 0.2)
            * u_Glass.y * texel;
    vec2 uv = v_UV - bend;
    vec2 fringe = normalize(slope + 1e-5) * u_Frost.y * rim * texel;
    vec3 color = vec3(texture(u_Src, uv + fringe).r, texture(u_Src, uv).g, texture(u_Src, uv - fringe).b);
    vec3 frost = vec3(0.0);
    for (int i = 0; i < 8; i++) {
        float a = float(i) * 0.7853982;
        frost += texture(u_Src, uv + vec2(cos(a), sin(a)) * u_Glass.w * texel).rgb;
    }
    color = mix(color, frost / 8.0, clamp(u_Frost.x * (1.0 - u_Frost.w), 0.0, 1.0));
    color = mix(color, u_Fill.rgb, clamp(u_Glass.z * 0.3 * u_Glass.x / 4.0, 0.0, 1.0)) + rim * 0.25;
    if (mask <= 0.003) discard;
    fragColor = vec4(color, mask * u_Fill.a);
}

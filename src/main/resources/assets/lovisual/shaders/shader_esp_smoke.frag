#version 330

// ShaderEspSmoke (ShaderEspSmokeUniforms): area (x, y, width, height px), (time s, scale, speed,
// alpha), (octaves, contrast, override colour 0/1, intensity), three smoke colours rgba. Fills the
// mask in u_Texture with drifting smoke mixed from the three colours (or from the mask's own
// colour without override).
layout(std140) uniform ShaderEspSmoke {
    vec4 u_Area;
    vec4 u_Motion;
    vec4 u_Look;
    vec4 u_Color0;
    vec4 u_Color1;
    vec4 u_Color2;
};

uniform sampler2D u_Texture;

in vec2 v_UV;

out vec4 fragColor;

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
    vec4 mask = texture(u_Texture, v_UV);
    if (mask.a <= 0.003) discard;
    vec2 p = (v_UV * u_Area.zw + u_Area.xy) / 100.0 * u_Motion.y;
    float t = u_Motion.x * u_Motion.z;
    float n = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 8; i++) {
        if (float(i) >= u_Look.x) break;
        n += noise(p + vec2(t * 0.6, -t)) * amp;
        p = p * 2.03 + 17.0;
        amp *= 0.5;
    }
    n = clamp((n - 0.5) * u_Look.y + 0.5, 0.0, 1.0);
    vec3 smoke = n < 0.5 ? mix(u_Color0.rgb, u_Color1.rgb, n * 2.0) : mix(u_Color1.rgb, u_Color2.rgb, n * 2.0 - 1.0);
    if (u_Look.z < 0.5) smoke *= mask.rgb / mask.a;
    fragColor = vec4(smoke * u_Look.w, clamp(mask.a * u_Motion.w, 0.0, 1.0));
}

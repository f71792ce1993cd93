#version 330

// GodRays (GodRaysUniforms): (sun u, sun v, reach, 0), (samples, sample weight, strength,
// decay), (r, g, b, fade), (1/width, 1/height, width, height). Marches from each pixel towards
// the sun and adds up the sky (far depth) it passes over, in the ray colour.
layout(std140) uniform GodRays {
    vec4 u_Sun;
    vec4 u_March;
    vec4 u_RayColor;
    vec4 u_Texel;
};

uniform sampler2D u_Texture;
uniform sampler2D u_MainDepth;

in vec2 v_UV;

out vec4 fragColor;

void main() {
    vec3 scene = texture(u_Texture, v_UV).rgb;
    int samples = clamp(int(u_March.x), 1, 128);
    vec2 step = (u_Sun.xy - v_UV) * u_Sun.z / float(samples);
    vec2 uv = v_UV;
    float weight = u_March.y;
    float light = 0.0;
    for (int i = 0; i < samples; i++) {
        uv += step;
        float depth = texture(u_MainDepth, clamp(uv, 0.0, 1.0)).r;
        // Sky pixels are at the far plane: 1 in a standard depth buffer, 0 in a reversed one.
        light += (depth >= 0.9999 || depth <= 0.0001 ? 1.0 : 0.0) * weight;
        weight *= u_March.w;
    }
    float rays = light * u_March.z * u_RayColor.a;
    fragColor = vec4(scene + u_RayColor.rgb * rays, 1.0);
}

#version 330

// WetSurface (WetSurfaceUniforms): projection, inverse view, camera position, (1/width,
// 1/height, time s, has main depth), (wetness, puddle intensity, reflection strength, ripple
// strength), (max reflection distance, reflection steps, rain amount, ripples on), (binary search
// steps, darkening factor). Darkens and reflects the upward faces of the rained-on world.
layout(std140) uniform WetSurface {
    mat4 u_Projection;
    mat4 u_InvView;
    vec4 u_Camera;
    vec4 u_Frame;
    vec4 u_Wet;
    vec4 u_March;
    vec4 u_Search;
};

uniform sampler2D u_Texture;
uniform sampler2D u_MainDepth;

in vec2 v_UV;

out vec4 fragColor;

vec3 viewAt(vec2 uv) {
    vec4 view = inverse(u_Projection) * vec4(uv * 2.0 - 1.0, textureLod(u_MainDepth, uv, 0.0).r * 2.0 - 1.0, 1.0);
    return view.xyz / view.w;
}

vec2 project(vec3 view) {
    vec4 clip = u_Projection * vec4(view, 1.0);
    return clip.xy / clip.w * 0.5 + 0.5;
}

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
    vec3 scene = texture(u_Texture, v_UV).rgb;
    vec3 view = viewAt(v_UV);
    vec3 viewNormal = normalize(cross(dFdx(view), dFdy(view)));
    if (u_Frame.w < 0.5) {
        fragColor = vec4(scene, 1.0);
        return;
    }
    vec3 worldNormal = mat3(u_InvView) * viewNormal;
    vec3 world = (u_InvView * vec4(view, 1.0)).xyz + u_Camera.xyz;
    float up = smoothstep(0.7, 0.95, worldNormal.y) * step(length(view), 500.0);
    float wet = clamp(u_Wet.x, 0.0, 1.0) * up;
    float puddle = smoothstep(0.55, 0.75, noise(world.xz * 0.35)) * u_Wet.y * wet;
    // Rain ripples bend the normal in rings around cells of the ground.
    if (u_March.w > 0.5) {
        vec2 cell = fract(world.xz) - 0.5;
        float ring = sin(length(cell) * 40.0 - u_Frame.z * 8.0 - hash(floor(world.xz)) * 6.28) * u_Wet.w * u_March.z;
        viewNormal = normalize(viewNormal + mat3(transpose(u_InvView)) * vec3(cell.x, 0.0, cell.y) * ring * 0.1);
    }
    vec3 color = scene * mix(1.0, u_Search.y, wet);
    // Screen-space reflection: march the reflected ray, then refine the hit by bisection.
    vec3 ray = reflect(normalize(view), viewNormal);
    int steps = clamp(int(u_March.y), 1, 64);
    float stepLength = u_March.x / float(steps);
    vec3 prev = view;
    vec3 hitColor = vec3(0.0);
    float hit = 0.0;
    for (int i = 1; i <= steps && wet > 0.0; i++) {
        vec3 p = view + ray * stepLength * float(i);
        vec2 uv = project(p);
        if (uv.x < 0.0 || uv.y < 0.0 || uv.x > 1.0 || uv.y > 1.0) break;
        if (p.z < viewAt(uv).z) {
            vec3 lo = prev;
            vec3 hi = p;
            for (int j = 0; j < int(u_Search.x); j++) {
                vec3 mid = (lo + hi) * 0.5;
                if (mid.z < viewAt(project(mid)).z) hi = mid; else lo = mid;
            }
            hitColor = textureLod(u_Texture, project(hi), 0.0).rgb;
            hit = 1.0;
            break;
        }
        prev = p;
    }
    float mirror = hit * clamp(u_Wet.z, 0.0, 1.0) * max(wet * 0.5, puddle);
    fragColor = vec4(mix(color, hitColor, mirror), 1.0);
}

#version 330 core

// Reimagined Visual's vegetation waving in Sodium's terrain vertex shader. LoVisualTerrainShader puts
// the lines between the version and main before Sodium's main, and moves Sodium's position by
// lovisual_vegetationWave, on the terrain shader's clock, before it is projected; the main below only
// lets this file compile alone.

// The surface flags of LoVisualModelVertexType: bits 0-1 the kind (1 rooted in the ground, 2 free
// such as leaves, 0 still); bits 12-31 the five 4-bit codes of ReimaginedVegetationHelper.pack,
// 0..15 for 0..3: rooted horizontal, rooted vertical, free horizontal, free vertical, speed. An R32_UINT
// attribute, the fifth of the format after Sodium's four.
layout(location = 4) in uint a_LoVisualSurfaceFlags;

float lovisual_waveSetting(uint flags, int shift) {
    return float((flags >> shift) & 15u) * (3.0 / 15.0);
}

// The offset of a vertex at blockPos, its position within its region, which holds still as the
// camera moves. Amplitudes are in texture pixels (1/16 block); the phase runs along the position,
// so neighbouring plants, and a plant's top and base, sway apart. seconds is the wave's clock.
vec3 lovisual_vegetationWave(vec3 blockPos, float seconds) {
    uint flags = a_LoVisualSurfaceFlags;
    uint kind = flags & 3u;
    if (kind == 0u) return vec3(0.0);
    bool rooted = kind == 1u;
    float horizontal = lovisual_waveSetting(flags, rooted ? 12 : 20);
    float vertical = lovisual_waveSetting(flags, rooted ? 16 : 24);
    float speed = lovisual_waveSetting(flags, 28);
    float phase = seconds * speed * 2.0 + dot(blockPos, vec3(0.9, 0.6, 1.3));
    return vec3(sin(phase) * horizontal, sin(phase * 1.7) * vertical, cos(phase * 0.8) * horizontal) / 16.0;
}

void main() {
    gl_Position = vec4(lovisual_vegetationWave(vec3(0.0), 0.0), 1.0);
}

// Stand-in for Blaze3D's shared samplers, one per address and filter mode.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.HashMap;
import java.util.Map;

public class SamplerCache {
    private final Map<String, GpuSampler> samplers = new HashMap<>();

    public GpuSampler getClampToEdge(FilterMode filter) {
        return get(AddressMode.CLAMP_TO_EDGE, filter);
    }

    public GpuSampler getRepeat(FilterMode filter) {
        return get(AddressMode.REPEAT, filter);
    }

    private GpuSampler get(AddressMode address, FilterMode filter) {
        return samplers.computeIfAbsent(address + "/" + filter, k -> new GpuSampler(address, filter));
    }
}

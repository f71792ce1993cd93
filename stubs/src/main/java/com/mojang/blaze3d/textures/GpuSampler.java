// Stand-in for a Blaze3D texture sampler.
package com.mojang.blaze3d.textures;

public class GpuSampler {
    private final AddressMode address;
    private final FilterMode filter;

    public GpuSampler(AddressMode address, FilterMode filter) {
        this.address = address;
        this.filter = filter;
    }

    public AddressMode getAddressMode() {
        return address;
    }

    public FilterMode getFilterMode() {
        return filter;
    }
}

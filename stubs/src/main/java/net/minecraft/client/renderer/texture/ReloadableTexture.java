// Stand-in for a texture that is loaded from a resource and can be reloaded from it.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class ReloadableTexture extends AbstractTexture {
    private final Identifier resourceId;

    public ReloadableTexture(Identifier resourceId) {
        this.resourceId = resourceId;
    }

    public Identifier resourceId() {
        return resourceId;
    }
}

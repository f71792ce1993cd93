// Stand-in for the game's catalogue of render types.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return RenderType.create("entity_translucent " + texture, new RenderSetup());
    }
}

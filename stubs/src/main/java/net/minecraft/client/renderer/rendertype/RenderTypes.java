// Stand-in for the game's catalogue of render types.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    /**
     * Here the texture only names the type; the game's render type also binds it.
     */
    public static RenderType entitySolid(Identifier texture) {
        return RenderType.create("entity_solid " + texture, new RenderSetup(RenderPipelines.ENTITY_SOLID));
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return RenderType.create("entity_translucent " + texture, new RenderSetup(RenderPipelines.ENTITY_TRANSLUCENT));
    }
}

/*
 * Static invoker for RenderType.create, building a render type from a name and a RenderSetup; the
 * AssertionError body runs only if Mixin failed to replace it.
 */
package dev.loki.lovisual.mixins.accessors.renderer;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderType.class)
public interface RenderLayerInvokerAccessor
{
    @Invoker("create")
    static RenderType callOf(final String name, final RenderSetup setup)
    {
        throw new AssertionError();
    }
}

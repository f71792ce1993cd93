/*
 * After vanilla sets up the end crystal animation, sets the skipDraw flag on each of the three
 * model parts from the EndCrystal module's visibility toggles.
 */
package dev.loki.lovisual.mixins.render.entity.crystal;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.scene.EndCrystal;

import net.minecraft.client.model.object.crystal.EndCrystalModel;
import net.minecraft.client.renderer.entity.state.EndCrystalRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EndCrystalModel.class)
public abstract class EndCrystalModelMixin {

    /**
     * While the module is enabled, hides the outer glass, inner glass and cube
     * according to the module's visibility toggles.
     */
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void lovisual$applyPartVisibility(EndCrystalRenderState state, CallbackInfo ci) {
        // Casting through Object is needed because the mixin class is not a subtype of
        // EndCrystalModel at compile time.
        EndCrystalModel self = (EndCrystalModel) (Object) this;
        EndCrystal module = Modules.get(EndCrystal.class);
        // A missing or disabled module returns before any flag is written, so the parts keep
        // whatever skipDraw values they already hold.
        if (module == null || !module.isEnabled()) return;
        // Each flag is the negation of its toggle: a toggle that is off sets skipDraw to true, so
        // that part is not drawn.
        self.outerGlass.skipDraw = !module.outerGlassVisible.get();
        self.innerGlass.skipDraw = !module.innerGlassVisible.get();
        self.cube.skipDraw = !module.cubeVisible.get();
    }
}

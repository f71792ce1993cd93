/*
 * Holds switches for turning off particles, the menu background, glass and bloom, and for entity
 * culling. Each switch is exposed through a getter that is true only while the module is enabled
 * and that switch is set, so other code can query them. Particles are handled here directly: while
 * particles are disabled, spawn events are cancelled unless the particle is a firework or flash.
 */
package dev.loki.lovisual.features.module.modules.visuals.optimization;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.events.impl.render.particles.ParticleSpawnEvent;
import dev.loki.lovisual.events.meta.EventHandler;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.lifecycle.Modules;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;

@ModuleInfo(id = "fpsoptimizer", displayName = "FPS Optimizer", category = ModuleCategory.VISUALS)
public final class FpsOptimizer extends dev.loki.lovisual.features.module.core.Module {

    private final BooleanValue disableParticles = bool("disable_particles", false);
    private final BooleanValue disableMenuBackground = bool("disable_menu_background", false);
    private final BooleanValue disableGlass = bool("disable_glass", false);
    private final BooleanValue disableBloom = bool("disable_bloom", false);
    private final BooleanValue entityCulling = bool("entity_culling", false);
    private final NumberValue<Integer> entityCullDistance =
            visibleWhen(num("entity_cull_distance", 64, 8, 256), entityCulling::get);

    public boolean isMenuBackgroundDisabled() {
        return isEnabled() && disableMenuBackground.get();
    }

    public boolean isGlassDisabled() {
        return isEnabled() && disableGlass.get();
    }

    public boolean isBloomDisabled() {
        return isEnabled() && disableBloom.get();
    }

    public boolean isEntityCullingEnabled() {
        return isEnabled() && entityCulling.get();
    }

    /**
     * Unlike the getters above, this does not check isEnabled or the culling switch, so it returns
     * the setting (8 to 256, default 64) at any time.
     */
    public int entityCullDistance() {
        return entityCullDistance.get();
    }

    /**
     * Static lookup for code without a module reference; gives false when Modules.get finds no
     * instance.
     */
    public static boolean bloomDisabled() {
        FpsOptimizer module = Modules.get(FpsOptimizer.class);
        return module != null && module.isBloomDisabled();
    }

    @EventHandler
    private void onParticleSpawn(ParticleSpawnEvent event) {
        if (!isEnabled() || !disableParticles.get()) {
            return;
        }
        ParticleType<?> type = event.options().getType();
        // Fireworks and flashes still spawn; every other particle type's event is cancelled.
        if (type == ParticleTypes.FIREWORK || type == ParticleTypes.FLASH) {
            return;
        }
        event.cancel();
    }
}

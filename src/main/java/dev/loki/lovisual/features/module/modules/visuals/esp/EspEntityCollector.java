package dev.loki.lovisual.features.module.modules.visuals.esp;

import dev.loki.lovisual.features.relations.category.CategoryService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Picks the entities the ESP highlights from its target settings, with their colour and camera
 * distance.
 */
public final class EspEntityCollector {
    private EspEntityCollector() {
    }

    /** The living players the targets allow; the list is mutable. */
    public static List<EspModel.RenderEntry> collectPlayerEntries(ESP esp, Vec3 camPos) {
        List<EspModel.RenderEntry> out = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        for (Player player : mc.level.players()) {
            if (player.isAlive() && allowed(esp, player, mc)) out.add(entry(esp, player, camPos));
        }
        return out;
    }

    /** The players, and the mobs when that target is on, for the shader silhouettes. */
    public static List<EspModel.RenderEntry> collectShaderEntries(ESP esp, Vec3 camPos) {
        List<EspModel.RenderEntry> out = collectPlayerEntries(esp, camPos);
        if (!esp.targets("mobs")) return out;
        Minecraft mc = Minecraft.getInstance();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof LivingEntity living && !(entity instanceof Player) && living.isAlive()) {
                out.add(entry(esp, entity, camPos));
            }
        }
        return out;
    }

    /** The box colour: an entity hurt this moment is tinted towards red. */
    public static int resolve3DColor(Entity entity, int baseArgb) {
        if (entity instanceof LivingEntity living && living.hurtTime > 0) {
            float t = living.hurtTime / 10.0F;
            int r = (int) (((baseArgb >> 16) & 0xFF) * (1 - t) + 255 * t);
            int g = (int) (((baseArgb >> 8) & 0xFF) * (1 - t));
            int b = (int) ((baseArgb & 0xFF) * (1 - t));
            return (baseArgb & 0xFF000000) | r << 16 | g << 8 | b;
        }
        return baseArgb;
    }

    private static boolean allowed(ESP esp, Player player, Minecraft mc) {
        if (player == mc.player) return esp.targets("self") && !mc.options.getCameraType().isFirstPerson();
        return CategoryService.isFriend(player) ? esp.targets("friends") : esp.targets("players");
    }

    private static EspModel.RenderEntry entry(ESP esp, Entity entity, Vec3 camPos) {
        boolean friend = entity instanceof Player p && CategoryService.isFriend(p);
        return new EspModel.RenderEntry(entity, esp.colorFor(friend), entity.position().distanceToSqr(camPos));
    }
}

/*
 * Records one path per projectile, keyed by entity id, and classifies entities into the kind keys
 * used by the module's toggles. The module calls sample for each visible projectile every frame
 * and prune afterwards, which ages tracks whose entity is gone and removes tracks left with no
 * points.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.projectiletrails;

import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.TrackBuffer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.IntPredicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/**
 * Per-projectile sampled path. Keyed by entity id, so every concurrent
 * projectile keeps its own history.
 */
final class TrailStore {
    /**
     * Insertion goes through computeIfAbsent, so an id gets a buffer on its first sample; removal
     * happens only in clear or prune.
     */
    private final Map<Integer, TrackBuffer> tracks = new HashMap<>();

    Map<Integer, TrackBuffer> tracks() {
        return tracks;
    }

    void clear() {
        tracks.clear();
    }

    /**
     * Non-projectile entities return null before any registry lookup is made.
     */
    static String kindOf(Entity entity) {
        if (!(entity instanceof Projectile)) {
            return null;
        }
        return kindOfPath(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath());
    }

    /** Classify a registry path into a config group key, or {@code null}. */
    static String kindOfPath(String path) {
        // Tests run in order and the first substring match wins, e.g. "spectral_arrow" gives
        // "arrow" and "dragon_fireball" gives "fireball"; a path matching none returns null.
        if (path.contains("arrow")) return "arrow";
        if (path.contains("trident")) return "trident";
        if (path.contains("pearl")) return "pearl";
        if (path.contains("snowball")) return "snowball";
        if (path.contains("egg")) return "egg";
        if (path.contains("potion")) return "potion";
        if (path.contains("wind_charge")) return "wind_charge";
        if (path.contains("fireball") || path.contains("fire_charge")) return "fireball";
        if (path.contains("firework")) return "firework";
        return null;
    }

    void sample(Entity entity, float partialTicks, long now, long lifeMs) {
        Vec3 p = entity.getPosition(partialTicks);
        sample(entity.getId(), p.x, p.y, p.z, now, lifeMs);
    }

    void sample(int id, double x, double y, double z, long now, long lifeMs) {
        // TrackBuffer.add drops a sample taken in the same millisecond as the last point or less
        // than MIN_STEP from it, so a resting projectile adds no points.
        tracks.computeIfAbsent(id, key -> new TrackBuffer()).add(x, y, z, now, lifeMs);
    }

    /** Age out the samples of projectiles that are gone, and drop tracks left empty. */
    void prune(long now, long lifeMs, IntPredicate alive) {
        Iterator<Map.Entry<Integer, TrackBuffer>> it = tracks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, TrackBuffer> e = it.next();
            // A live entity's buffer is left alone here because its own add call already trimmed
            // it this frame.
            if (!alive.test(e.getKey())) {
                e.getValue().trim(now, lifeMs);
            }
            // Tracks emptied by trimming are removed so that the map does not keep entries for
            // vanished ids.
            if (e.getValue().isEmpty()) {
                it.remove();
            }
        }
    }
}

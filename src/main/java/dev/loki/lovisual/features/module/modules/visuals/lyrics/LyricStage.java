/*
 * Keeps the lyric particles currently on screen and picks where each new one appears in the world.
 * spawn drops the oldest particles until one more fits under the owner's line limit. It then
 * samples up to 16 random points in an arc in front of the camera, taking the first that is at
 * least 1.35 blocks from every live particle, or else the one farthest from its nearest neighbour.
 * Colour and font helpers read the owner's settings on every call, so a setting change applies at
 * the next call.
 */
package dev.loki.lovisual.features.module.modules.visuals.lyrics;

import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** The live particle set on stage plus its crowd-aware placement. */
final class LyricStage {
    private final KineticLyrics owner;
    /**
     * Kept oldest first, because spawn appends and evicts from index 0. Copy-on-write lets callers
     * iterate the list from particles() while spawn or pruneDead change it, without a
     * ConcurrentModificationException.
     */
    private final List<LyricParticle3D> activeParticles = new CopyOnWriteArrayList<>();

    LyricStage(KineticLyrics owner) {
        this.owner = owner;
    }

    List<LyricParticle3D> particles() {
        return activeParticles;
    }

    boolean isEmpty() {
        return activeParticles.isEmpty();
    }

    int size() {
        return activeParticles.size();
    }

    void clear() {
        this.activeParticles.clear();
    }

    void spawn(String text, long spawnTimeMs, long displayDurationMs) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, no camera or blank text, the call does nothing and no particle is
        // evicted.
        if (mc.player == null || text == null || text.isBlank() || mc.gameRenderer == null || mc.gameRenderer.mainCamera() == null) {
            return;
        }

        Camera camera = mc.gameRenderer.mainCamera();
        Vec3 headPos = mc.player.getEyePosition();
        float cameraYaw = camera.yRot();

        int maxAllowed = owner.maxLines.get().intValue();
        // Evicts before placing so the new particle fits: with a limit of 3 and 3 live particles,
        // one is removed and placement avoids the remaining 2.
        while (this.activeParticles.size() >= maxAllowed) {
            this.activeParticles.remove(0);
        }

        Vec3 spawnPos = findSpawnPos(headPos, cameraYaw);
        // Eviction has already happened, so a null position leaves the stage one particle shorter.
        if (spawnPos == null) {
            return;
        }
        this.activeParticles.add(new LyricParticle3D(text, spawnPos, spawnTimeMs, displayDurationMs));
    }

    void pruneDead(long now) {
        this.activeParticles.removeIf(particle -> particle.isDead(now));
    }

    private double resolveSpawnSpreadDeg() {
        double configured = owner.arcSpread.get().floatValue();
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gameRenderer == null || mc.gameRenderer.mainCamera() == null || mc.getWindow() == null) {
            return configured;
        }
        float verticalFovDeg = mc.gameRenderer.mainCamera().getFov();
        // Math.max guards the division against a zero window height.
        double aspect = (double) mc.getWindow().getWidth() / Math.max(1, mc.getWindow().getHeight());
        double halfVerticalRad = Math.toRadians(verticalFovDeg) / 2.0;
        // Converts the vertical FOV to a horizontal half-angle. At 70° and 16:9, tan(35°)·1.778 ≈
        // 1.245 and atan gives ≈ 51.2°, so 85% caps the spread at ≈ 43.5° and lyrics stay inside
        // the screen edges.
        double halfHorizontalDeg = Math.toDegrees(Math.atan(Math.tan(halfVerticalRad) * aspect));
        return Math.min(configured, halfHorizontalDeg * 0.85);
    }

    private Vec3 findSpawnPos(Vec3 headPos, float cameraYaw) {
        double spread = resolveSpawnSpreadDeg();
        double minD = owner.minDistance.get().floatValue();
        // maxD is kept at least 0.5 above minD so the range passed to nextDouble is never empty or
        // inverted, which it would reject.
        double maxD = Math.max(minD + 0.5D, owner.maxDistance.get().floatValue());

        double clearRadius = 1.35D;
        int attempts = 16;
        Vec3 bestPos = null;
        double bestMinDist = -1.0D;

        // Returns the first candidate clear of every live particle. Otherwise it tracks the
        // candidate whose nearest neighbour is farthest and returns that one after 16 tries.
        for (int i = 0; i < attempts; i++) {
            Vec3 candidate = randomCandidate(headPos, cameraYaw, spread, minD, maxD);
            if (this.activeParticles.isEmpty()) {
                return candidate;
            }
            double minDistanceToOthers = minDistanceToOthers(candidate);
            if (minDistanceToOthers >= clearRadius) {
                return candidate;
            }
            if (minDistanceToOthers > bestMinDist) {
                bestMinDist = minDistanceToOthers;
                bestPos = candidate;
            }
        }

        return bestPos;
    }

    /**
     * Uses Minecraft's yaw convention, where yaw 0 faces +Z and yaw 90 faces −X. Yaw 90 with no
     * offset at distance 4 gives direction (−1, 0), so x − 4. Height ranges from 0.25 below to
     * 0.55 above the eye.
     */
    private Vec3 randomCandidate(Vec3 headPos, float cameraYaw, double spread, double minD, double maxD) {
        double randomAngleOffset = ThreadLocalRandom.current().nextDouble(-spread, spread);
        double targetYawDeg = cameraYaw + randomAngleOffset;
        double distance = ThreadLocalRandom.current().nextDouble(minD, maxD);
        double yOffset = ThreadLocalRandom.current().nextDouble(-0.25, 0.55);
        double yawRad = Math.toRadians(targetYawDeg);
        double dirX = -Math.sin(yawRad);
        double dirZ = Math.cos(yawRad);
        return new Vec3(headPos.x + (dirX * distance), headPos.y + yOffset, headPos.z + (dirZ * distance));
    }

    private double minDistanceToOthers(Vec3 candidate) {
        double minDistanceToOthers = Double.MAX_VALUE;
        for (LyricParticle3D active : this.activeParticles) {
            double d = candidate.distanceTo(active.getBasePosition());
            if (d < minDistanceToOthers) {
                minDistanceToOthers = d;
            }
        }
        return minDistanceToOthers;
    }

    TextRenderer selectedFont() {
        return Fonts.renderer(owner.fontMode.get().family(), FontInfo.Type.Regular, TextRenderer.get());
    }

    int activeColorRgb() {
        return switch (owner.colorMode.get()) {
            case THEME -> Theme.theme().accent();
            case THEME_GRADIENT -> {
                // The sine of time/450 ms sweeps the blend ratio between 0 and 1 with a period of
                // about 2.8 s.
                float ratio = (float) (Math.sin((double) System.currentTimeMillis() / 450.0) * 0.5D + 0.5D);
                yield mixArgb(Theme.theme().accent(), Theme.theme().accentSoft(), ratio);
            }
            case WHITE -> 0xFFFFFF;
            case STATIC -> owner.staticColor.getArgb();
        };
    }

    /**
     * Blends only the RGB channels and returns alpha 0. For example, 0xFF0000 to 0x0000FF at t =
     * 0.5 gives red 255 + round(−127.5) = 128 and blue 128, so 0x800080.
     */
    private static int mixArgb(int from, int to, float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        int r = mixChannel((from >>> 16) & 0xFF, (to >>> 16) & 0xFF, t);
        int g = mixChannel((from >>> 8) & 0xFF, (to >>> 8) & 0xFF, t);
        int b = mixChannel(from & 0xFF, to & 0xFF, t);
        return (r << 16) | (g << 8) | b;
    }

    private static int mixChannel(int from, int to, float t) {
        return from + Math.round((to - from) * t);
    }
}

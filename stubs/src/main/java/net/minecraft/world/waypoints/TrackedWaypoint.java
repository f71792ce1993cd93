// Stand-in for the game's locator-bar waypoint the server tracks for the client: here another player in the level.
package net.minecraft.world.waypoints;

import com.mojang.datafixers.util.Either;

import java.util.UUID;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TrackedWaypoint {
    public interface Camera {
        float yaw();

        Vec3 position();
    }

    public enum PitchDirection { NONE, UP, DOWN }

    private final Entity source;

    public TrackedWaypoint(Entity source) {
        this.source = source;
    }

    public Either<UUID, String> id() {
        return Either.left(source.getUUID());
    }

    /** Degrees from the camera's view direction to the waypoint, negative to the left. */
    public double yawAngleToCamera(Level level, Camera camera, PartialTickSupplier partialTick) {
        Vec3 to = source.position().subtract(camera.position());
        double yaw = Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0;
        double d = (yaw - camera.yaw()) % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** UP or DOWN when the waypoint is more than 2 blocks above or below the camera's entity. */
    public PitchDirection pitchDirectionToCamera(Level level, GameRenderer projector, PartialTickSupplier partialTick) {
        double dy = source.getY() - projector.mainCamera().position().y;
        return dy > 2.0 ? PitchDirection.UP : dy < -2.0 ? PitchDirection.DOWN : PitchDirection.NONE;
    }

    public double distanceSquared(Entity entity) {
        return source.position().distanceToSqr(entity.position());
    }
}

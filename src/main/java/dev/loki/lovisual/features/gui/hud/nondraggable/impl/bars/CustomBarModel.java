package dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars;

import dev.loki.lovisual.render.engine.color.RenderColor;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.waypoints.TrackedWaypoint;

/**
 * Data types and sprite ids of the custom XP / locator bar.
 */
public final class CustomBarModel {
    public static final Identifier LOCATOR_BACKGROUND = Identifier.withDefaultNamespace("hud/locator_bar_background");
    public static final Identifier LOCATOR_ARROW_UP = Identifier.withDefaultNamespace("hud/locator_bar_arrow_up");
    public static final Identifier LOCATOR_ARROW_DOWN = Identifier.withDefaultNamespace("hud/locator_bar_arrow_down");

    private CustomBarModel() {
    }

    /** What the bar above the hotbar shows: the locator, the XP level, or the locator when the server sends waypoints. */
    public enum BarMode { LOCATOR, LEVEL, AUTO }

    /** THEME: theme colours; CUSTOM: the element's own colours. */
    public enum XpBarStyle { THEME, CUSTOM }

    public enum LocatorLabelMode { ALWAYS, CENTER, TARGETS, CENTER_TARGETS }

    /** A waypoint within view of the bar; nameSort and keySort are never null. */
    public static final class LocatorCandidate {
        public final TrackedWaypoint waypoint;
        public final UUID uuid;
        public final float yaw;
        public final float dist;
        public final String name;
        public final String key;
        public final String nameSort;
        public final String keySort;

        public LocatorCandidate(TrackedWaypoint waypoint, UUID uuid, float yaw, float dist, String name, String key) {
            this.waypoint = waypoint;
            this.uuid = uuid;
            this.yaw = yaw;
            this.dist = dist;
            this.name = name;
            this.key = key;
            this.nameSort = name != null ? name.toLowerCase(Locale.ROOT) : "";
            this.keySort = key != null ? key : uuid != null ? uuid.toString() : "";
        }
    }

    public record LocatorLabel(String name, String distance, float alpha, boolean target, boolean active, String sort) {
    }

    public record LocatorHead(float x, float y, float size, float radius, AbstractClientPlayer player, Identifier skin,
                              RenderColor color, RenderColor outlineColor, float outlineThickness, boolean target) {
    }
}

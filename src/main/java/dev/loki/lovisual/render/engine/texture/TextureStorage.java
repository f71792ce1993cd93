/*
 * Holds one Identifier for each bundled effect texture. Each is built once at class load by id()
 * from a short file stem, and the private constructor leaves the class as a holder of constants
 * only.
 */
package dev.loki.lovisual.render.engine.texture;

import net.minecraft.resources.Identifier;

/**
 * Ids of the mod's bundled effect textures ({@code assets/lovisual/textures/<name>.png}).
 */
public final class TextureStorage {
    public static final Identifier DEFAULT_CIRCLE = id("default_circle");
    public static final Identifier JUMP_CIRCLE = id("jump_circle");
    public static final Identifier BUBBLE = id("bubble");
    public static final Identifier BLOOM = id("bloom");
    public static final Identifier CAPTURE = id("capture");
    /**
     * The constant name and the file stem differ here: the path this resolves to is
     * textures/firefly.png.
     */
    public static final Identifier FIRE_FLY = id("firefly");
    public static final Identifier PARTICLE_STARS = id("particle_stars");
    public static final Identifier SWORD = id("sword");
    public static final Identifier FUNNEL_DISTORTION = id("funnel_distortion");
    public static final Identifier FUNNEL_EYE = id("funnel_eye");
    public static final Identifier TROLLFACE_1 = id("trollface_1");
    public static final Identifier TROLLFACE_2 = id("trollface_2");
    public static final Identifier TROLLFACE_3 = id("trollface_3");
    public static final Identifier TROLLFACE_4 = id("trollface_4");
    public static final Identifier TROLLFACE_5 = id("trollface_5");
    public static final Identifier TROLLFACE_6 = id("trollface_6");

    private TextureStorage() {
    }

    /**
     * Prefixes the stem and appends the extension under the lovisual namespace, so id("bloom")
     * yields lovisual:textures/bloom.png.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("lovisual", "textures/" + name + ".png");
    }
}

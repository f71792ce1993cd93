// Stand-in for the game's texture transforms of render types (the enchantment glint scroll).
package net.minecraft.client.renderer.rendertype;

import org.joml.Matrix4f;

public class TextureTransform {
    /** The glint's texture matrix: scaled, turned 10 degrees and scrolled with time. */
    public static Matrix4f setupGlintTexturing(float scale) {
        return new Matrix4f().scale(scale).rotateZ((float) Math.toRadians(10.0));
    }
}

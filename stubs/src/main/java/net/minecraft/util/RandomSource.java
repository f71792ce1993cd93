// Stand-in for the game's random number source.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        java.util.Random random = new java.util.Random();
        return random::nextFloat;
    }

    float nextFloat();
}

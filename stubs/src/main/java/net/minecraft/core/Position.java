// Stand-in for the game's read-only position.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}

// Stand-in for the game's interaction outcome.
package net.minecraft.world;

public enum InteractionResult {
    PASS, SUCCESS, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS;
    }
}

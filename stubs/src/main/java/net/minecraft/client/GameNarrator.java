// Stand-in for the game's narrator: counts what it was asked to say until cleared.
package net.minecraft.client;

public class GameNarrator {
    private int pending;

    public void say(String text) {
        pending++;
    }

    public int pending() {
        return pending;
    }

    public void clear() {
        pending = 0;
    }
}

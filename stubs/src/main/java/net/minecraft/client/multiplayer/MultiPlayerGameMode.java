// Stand-in for the game's client-side game mode: container clicks sent to the server are printed.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
        System.out.println("container input " + containerId + " slot " + slot + " button " + button + " " + input);
    }
}

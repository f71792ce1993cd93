// Stand-in for a boss bar as the client shows it.
package net.minecraft.client.gui.components;

public class LerpingBossEvent {
}

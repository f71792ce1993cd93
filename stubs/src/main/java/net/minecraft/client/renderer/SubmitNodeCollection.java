// Stand-in for the game's batch of submitted model and item render nodes (its members are only named by mixins).
package net.minecraft.client.renderer;

public class SubmitNodeCollection implements SubmitNodeCollector {
}

// Stand-in for the game's store of submitted render nodes: a collector the stand-in draws nothing from.
package net.minecraft.client.renderer;

public class SubmitNodeStorage implements SubmitNodeCollector {
}

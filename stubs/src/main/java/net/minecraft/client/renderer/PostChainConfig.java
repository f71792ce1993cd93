// Stand-in for a post-processing chain definition loaded from resources.
package net.minecraft.client.renderer;

public record PostChainConfig() {
}

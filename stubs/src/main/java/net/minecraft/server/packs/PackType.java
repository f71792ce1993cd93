// Stand-in for the game's kinds of resource packs.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}

// Stand-in for the game's component contents: what a text component shows (a literal, a translation, ...).
package net.minecraft.network.chat;

public interface ComponentContents {
}

// Stand-in for the game's store of submitted render nodes (only named by the project's accessor).
package net.minecraft.client.renderer;

public class SubmitNodeStorage {
}

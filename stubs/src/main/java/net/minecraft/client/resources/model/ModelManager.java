// Stand-in for the game's holder of baked block, item and entity models (the stand-in bakes none).
package net.minecraft.client.resources.model;

public class ModelManager {
}

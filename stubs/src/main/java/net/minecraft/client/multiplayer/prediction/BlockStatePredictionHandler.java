// Stand-in for the client's record of block changes it predicted ahead of the server.
package net.minecraft.client.multiplayer.prediction;

public class BlockStatePredictionHandler {
}

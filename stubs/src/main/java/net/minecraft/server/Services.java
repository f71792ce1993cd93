// Stand-in for the game's bundle of online services (only named by the client accessor).
package net.minecraft.server;

public class Services {
}

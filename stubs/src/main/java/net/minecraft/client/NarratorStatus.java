// Stand-in for the game's narrator setting.
package net.minecraft.client;

public enum NarratorStatus {
    OFF, ALL, CHAT, SYSTEM
}

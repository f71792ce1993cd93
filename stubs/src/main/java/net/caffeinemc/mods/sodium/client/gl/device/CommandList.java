// Stand-in for Sodium's list of GL commands (a type only here).
package net.caffeinemc.mods.sodium.client.gl.device;

public interface CommandList {
}

// Stand-in for Sodium's shader binding context, which a linked program hands its interface (a type only here).
package net.caffeinemc.mods.sodium.client.render.chunk.shader;

public interface ShaderBindingContext {
}

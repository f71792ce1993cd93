// Stand-in for Blaze3D's shader source lookup handed to pipeline compilation.
package com.mojang.blaze3d.shaders;

import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface ShaderSource {
    String get(Identifier id, ShaderType type);
}

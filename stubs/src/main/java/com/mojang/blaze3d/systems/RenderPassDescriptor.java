// Stand-in for Blaze3D's description of a render pass: its label and colour and depth attachments.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTextureView;

public record RenderPassDescriptor(String label, GpuTextureView colorAttachment, GpuTextureView depthAttachment) {
}

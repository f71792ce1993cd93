package dev.loki.lovisual;

import com.mojang.blaze3d.systems.RenderPassDescriptor;

import dev.loki.lovisual.render.engine.rhi.backend.vulkan.util.VulkanRenderStateBridge;
import dev.loki.lovisual.render.helpers.clip.ClipFunction;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** On the Vulkan backend a rounded clip marks the Vulkan stencil, and a pass begun inside it gets a stencil attachment. */
class VulkanPassStateTest {
    @Test
    void aRoundedClipOnVulkanSetsTheStencilModeThatTheNextPassTakesUp() throws Exception {
        String[] seen = new String[2];
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("lovisual", "vulkan_clip"), (ctx, delta) -> {
            // The GpuDevice mixin's call for a device made on the Vulkan backend.
            VulkanRenderStateBridge.setVulkanBackendActive(true);
            ClipFunction.pushRoundedRect(10, 60, 120, 40, 8f, 8f, 0f, 0f);
            // The Vulkan render-pass mixin's calls as a pass begins and closes.
            VulkanRenderStateBridge.beginRenderPass(new RenderPassDescriptor("ui", null, null));
            seen[0] = VulkanRenderStateBridge.stencilMode() + " " + VulkanRenderStateBridge.currentRenderPassHasStencilAttachment();
            VulkanRenderStateBridge.endRenderPass();
            ClipFunction.pop();
            seen[1] = String.valueOf(VulkanRenderStateBridge.stencilMode());
            VulkanRenderStateBridge.setVulkanBackendActive(false);
        });

        LauncherStartTest.launch("frame\nquit\n");

        assertEquals("TEST true", seen[0]);
        assertEquals("DISABLED", seen[1]);
    }
}

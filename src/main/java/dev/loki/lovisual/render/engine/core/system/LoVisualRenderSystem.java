package dev.loki.lovisual.render.engine.core.system;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import dev.loki.lovisual.mixininterface.device.IMsaaTexture;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.core.frame.RenderPhase;
import dev.loki.lovisual.render.engine.core.frame.RenderPhaseScope;
import dev.loki.lovisual.render.engine.msaa.MsaaTextureRegistry;
import dev.loki.lovisual.render.engine.rhi.backend.gl.clip.GlStencilShapeClipBackend;
import dev.loki.lovisual.render.engine.rhi.backend.vulkan.util.VulkanRenderStateBridge;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

/**
 * Entry point of the project's render engine: the uniform allocator, the backend state and the
 * frame and phase lifecycle.
 */
public final class LoVisualRenderSystem {
    private static final LoVisualUniformAllocator UNIFORMS = new LoVisualUniformAllocator();
    private static final Rhi RHI = new Rhi();
    private static final Sodium SODIUM = new Sodium();

    private LoVisualRenderSystem() {
    }

    public static LoVisualUniformAllocator uniforms() {
        return UNIFORMS;
    }

    public static Rhi rhi() {
        return RHI;
    }

    public static Sodium sodium() {
        return SODIUM;
    }

    public static RenderPhaseScope phase(RenderPhase phase) {
        return new RenderPhaseScope(phase);
    }

    /**
     * Starts a world pass of a frame. realtimeDeltaTicks is the frame's real duration in ticks
     * (20 per second) and drives the animation clock; the matrices are already set on
     * MeshRenderer and the model-view stack by the caller.
     */
    public static void beginFrame(float tickDelta, float gameDeltaTicks, float realtimeDeltaTicks,
                                  Matrix4f projection, Matrix4f modelView) {
        AnimationUtility.setFrameDelta(realtimeDeltaTicks / 20f);
    }

    /** The render backend state shared by the GL and Vulkan paths. */
    public static final class Rhi {
        private final ShapeClip shapeClip = new ShapeClip();
        private final Msaa msaa = new Msaa();

        public ShapeClip shapeClip() {
            return shapeClip;
        }

        public Msaa msaa() {
            return msaa;
        }
    }

    /** Creates multisampled textures and keeps their sample counts in MsaaTextureRegistry. */
    public static final class Msaa {
        public GpuTexture createTexture(String label, int usage, GpuFormat format, int width, int height, int samples) {
            GpuTexture texture = RenderSystem.getDevice().createTexture(label, usage, format, width, height, 1, 1, samples);
            if (texture instanceof IMsaaTexture msaaTexture) {
                msaaTexture.lovisual$setSamples(samples);
                MsaaTextureRegistry.register(msaaTexture.lovisual$getGlId(), samples);
            }
            return texture;
        }

        public void unregisterTexture(int glTextureId) {
            MsaaTextureRegistry.unregister(glTextureId);
        }
    }

    /** Whether a stencil shape clip is active; the clip backends set it. */
    public static final class ShapeClip {
        private volatile boolean active;
        private final GlStencilShapeClipBackend gl = new GlStencilShapeClipBackend();

        /** The OpenGL stencil backend; null while the Vulkan backend draws. */
        public GlStencilShapeClipBackend gl() {
            return VulkanRenderStateBridge.vulkanBackendActive() ? null : gl;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** The bridge to Sodium's terrain renderer, which replaces vanilla's when Sodium is loaded. */
    public static final class Sodium {
        private final boolean present = FabricLoader.getInstance().isModLoaded("sodium");

        public boolean isPresent() {
            return present;
        }

        /** With Sodium loaded, rebuilds every chunk mesh so terrain vertex settings take effect; Sodium hooks this reload. */
        public void reloadWorldRenderer() {
            Minecraft mc = Minecraft.getInstance();
            if (present && mc != null && mc.levelExtractor != null) mc.levelExtractor.allChanged();
        }
    }
}

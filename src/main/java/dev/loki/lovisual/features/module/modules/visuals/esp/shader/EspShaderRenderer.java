/*
 * Runs the shader ESP for one frame. It checks module state, collects shader entries, and makes
 * sure the module's mask, blur, effect and optional MSAA targets exist at window size. It then
 * draws the entity mask, copies the source frame into the destination, and hands off to the colour
 * pass to composite layers on top. All targets and the standalone entity render dispatcher live in
 * fields on the ESP module. ensureShaderBuffers must run before the mask is drawn. closeDispatcher
 * releases the dispatcher and its buffers, which are rebuilt on next use.
 */
package dev.loki.lovisual.features.module.modules.visuals.esp.shader;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.features.module.modules.visuals.esp.ESP;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspEntityCollector;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspModel;
import dev.loki.lovisual.mixins.accessors.world.LevelRendererAccessor;
import dev.loki.lovisual.render.engine.msaa.MsaaFramebuffer;
import dev.loki.lovisual.render.engine.msaa.MsaaWorldTarget;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.iris.state.IrisLoVisualFrameHooks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.world.phys.Vec3;

public final class EspShaderRenderer {
    private EspShaderRenderer() {
    }

    /**
     * Returns false without touching dst on every early exit before the mask is drawn. Once the
     * mask succeeds, dst always receives a copy of src, even if the colour pass then draws nothing
     * and returns false.
     */
    public static boolean render(ESP esp, GpuTextureView src, GpuTextureView dst, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!esp.isEnabled() || !esp.isShaderBox() || mc.level == null || mc.player == null) {
            return false;
        }
        if (!esp.shaderGlow.get().booleanValue()
                && !esp.shaderOutline.get().booleanValue()
                && !esp.shaderFill.get().booleanValue()) {
            return false;
        }

        Vec3 camPos = mc.gameRenderer.mainCamera().position();
        List<EspModel.RenderEntry> entries = EspEntityCollector.collectShaderEntries(esp, camPos);
        if (entries.isEmpty()) return false;

        ensureShaderBuffers(esp);
        // ensureShaderBuffers returns early for a zero or negative window size. In that case the
        // targets may still be null, so they are checked here.
        if (esp.shaderMask == null || esp.shaderBlurBuffer == null || esp.shaderEffectBuffer == null) {
            return false;
        }

        if (!EspShaderMask.renderEntityMask(esp, entries, tickDelta)) {
            return false;
        }

        // dst starts as a copy of src so the ESP layers are composited over the current frame.
        PostProcessManager.copy(src, dst);
        int width = mc.getWindow().getWidth();
        int height = mc.getWindow().getHeight();

        return EspShaderColor.renderColorPass(esp, dst, width, height);
    }

    static void ensureShaderBuffers(ESP esp) {
        Minecraft mc = Minecraft.getInstance();
        int width = mc.getWindow().getWidth();
        int height = mc.getWindow().getHeight();
        // A zero or negative size leaves the existing targets untouched.
        if (width <= 0 || height <= 0) return;

        // Computed before the stored size is updated, so the MSAA branch below can also react to a
        // resize.
        boolean sizeChanged = width != esp.shaderBufferW || height != esp.shaderBufferH;
        // All three targets are created together, keyed on the mask being null. Only the mask gets
        // a depth buffer.
        if (esp.shaderMask == null) {
            esp.shaderMask = new TextureTarget("lovisual-shader-esp-mask", width, height, true, GpuFormat.RGBA8_UNORM);
            esp.shaderBlurBuffer = new TextureTarget("lovisual-shader-esp-blur", width, height, false, GpuFormat.RGBA8_UNORM);
            esp.shaderEffectBuffer = new TextureTarget("lovisual-shader-esp-effect", width, height, false, GpuFormat.RGBA8_UNORM);
            esp.shaderBufferW = width;
            esp.shaderBufferH = height;
        } else if (sizeChanged) {
            esp.shaderMask.resize(width, height);
            esp.shaderBlurBuffer.resize(width, height);
            esp.shaderEffectBuffer.resize(width, height);
            esp.shaderBufferW = width;
            esp.shaderBufferH = height;
        }

        // The MSAA mask follows the world target's sample count. It is rebuilt when the count
        // changes, resized when the window size changes, and destroyed with its count reset to 0
        // once samples drop to 1 or fewer.
        int samples = MsaaWorldTarget.getSamples();
        if (samples > 1) {
            if (esp.shaderMaskMsaa == null || esp.shaderMaskSamples != samples) {
                if (esp.shaderMaskMsaa != null) esp.shaderMaskMsaa.destroyBuffers();
                esp.shaderMaskMsaa = new MsaaFramebuffer("lovisual-shader-esp-mask-msaa", width, height, true, samples);
                esp.shaderMaskSamples = samples;
            } else if (sizeChanged) {
                esp.shaderMaskMsaa.resize(width, height);
            }
        } else if (esp.shaderMaskMsaa != null) {
            esp.shaderMaskMsaa.destroyBuffers();
            esp.shaderMaskMsaa = null;
            esp.shaderMaskSamples = 0;
        }
    }

    /**
     * After Iris finalization the standalone dispatcher is always used. Otherwise the level
     * renderer's own dispatcher is preferred, falling back to the standalone one when it is
     * unavailable.
     */
    static FeatureRenderDispatcher getShaderEspRenderDispatcher(ESP esp) {
        Minecraft mc = Minecraft.getInstance();
        if (IrisLoVisualFrameHooks.isRenderingAfterIrisFinalization()) {
            return getStandaloneShaderEspRenderDispatcher(esp);
        }
        if (mc != null && mc.levelRenderer instanceof LevelRendererAccessor accessor) {
            FeatureRenderDispatcher dispatcher = accessor.lovisual$getEntityRenderDispatcher();
            if (dispatcher != null) {
                return dispatcher;
            }
        }

        return getStandaloneShaderEspRenderDispatcher(esp);
    }

    /**
     * Built once with its own RenderBuffers and cached on the module. It returns null when any
     * required game component is not ready yet, and creation is retried on the next call, so
     * callers must handle null.
     */
    static FeatureRenderDispatcher getStandaloneShaderEspRenderDispatcher(ESP esp) {
        Minecraft mc = Minecraft.getInstance();
        if (esp.shaderEspRenderDispatcher != null) {
            return esp.shaderEspRenderDispatcher;
        }
        if (mc.gameRenderer == null
                || mc.getModelManager() == null
                || mc.getAtlasManager() == null
                || mc.font == null) {
            return null;
        }

        esp.shaderEspRenderBuffers = new RenderBuffers(1);
        esp.shaderEspRenderDispatcher = new FeatureRenderDispatcher(
                esp.shaderEspRenderBuffers,
                mc.getModelManager(),
                mc.getAtlasManager(),
                mc.font,
                mc.gameRenderer.gameRenderState()
        );
        return esp.shaderEspRenderDispatcher;
    }

    /**
     * Closes the dispatcher before its buffers and nulls both fields, so a later call to
     * getStandaloneShaderEspRenderDispatcher builds fresh ones.
     */
    public static void closeDispatcher(ESP esp) {
        if (esp.shaderEspRenderDispatcher != null) {
            esp.shaderEspRenderDispatcher.close();
            esp.shaderEspRenderDispatcher = null;
        }
        if (esp.shaderEspRenderBuffers != null) {
            esp.shaderEspRenderBuffers.close();
            esp.shaderEspRenderBuffers = null;
        }
    }
}

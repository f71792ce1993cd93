package dev.loki.lovisual.render.engine.rhi.backend.gl.clip;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.rhi.clip.ShapeClipRenderPassContract;
import dev.loki.lovisual.util.logging.DebugLog;

import org.lwjgl.opengl.GL11C;

/**
 * The OpenGL shape-clip backend: keeps a stencil attachment on the current render pass target
 * while a clip is active, and writes or tests the stencil reference.
 */
public final class GlStencilShapeClipBackend {

	final GlStencilGl gl = new GlStencilGl();
	final GlStencilNativeState nativeState = new GlStencilNativeState();
	final GlStencilFramebuffers framebuffers = new GlStencilFramebuffers();
	final GlStencilSampleProbe sampleProbe = new GlStencilSampleProbe(gl);

	String currentPassLabel = "<no-pass>";
	GpuTextureView currentColorView;
	GpuTextureView currentDepthView;
	boolean currentPassPrepared;
	int offscreenPassBypassDepth;
	boolean renderPassAttachmentRequired;
	GlStencilNativeState.Mode mode = GlStencilNativeState.Mode.DISABLED;
	int reference;
	boolean clearRequested;
	String clearReason = "none";
	String attachmentReason = "none";
	String lastFailure = "none";
	boolean stencilAvailable;
	ShapeClipRenderPassContract currentPipelineContract = ShapeClipRenderPassContract.NONE;
	String currentPipelineName = "<no-pipeline>";

	public void beginRenderPass(String label, GpuTextureView colorView, GpuTextureView depthView) {
		GlStencilPassLifecycle.beginRenderPass(this, label, colorView, depthView);
	}

	public void endRenderPass() {
		GlStencilPassLifecycle.endRenderPass(this);
	}

	/** Called when a pass binds a pipeline; applies the clip mode to the draws that follow. */
	public void bindPipeline(RenderPipeline pipeline, ShapeClipRenderPassContract contract) {
		GlStencilPassLifecycle.bindPipeline(this, pipeline, contract);
		if (offscreenPassBypassDepth == 0 && currentPassPrepared && currentPipelineContract.participates()) {
			nativeState.apply(mode, reference);
		}
	}

	/** The draws of shape mark the clip in the stencil; later draws are tested against it. */
	public void writeClip(Runnable shape) {
		setMode(GlStencilNativeState.Mode.WRITE, 1);
		shape.run();
		setMode(GlStencilNativeState.Mode.TEST, 1);
	}

	/** The draws of shape put the marked area back to 0, and the clip ends. */
	public void restoreClip(Runnable shape) {
		setMode(GlStencilNativeState.Mode.RESTORE, 0);
		shape.run();
		setMode(GlStencilNativeState.Mode.DISABLED, 0);
	}

	public void setMode(GlStencilNativeState.Mode mode, int reference) {
		this.mode = mode;
		this.reference = reference;
	}

	public void requestClear(String reason) {
		clearRequested = true;
		clearReason = reason;
	}

	public int boundFramebufferSamples() {
		return sampleProbe.detectBoundFramebufferSamples();
	}

	void requireRenderPassAttachment(String reason) {
		renderPassAttachmentRequired = true;
		attachmentReason = reason;
	}

	String lastFailureReason() {
		return lastFailure;
	}

	/** Only once a stencil target was made, so a GL context is known to be current. */
	void checkGlErrors(String where) {
		if (!stencilAvailable) return;
		int error = gl.takeError();
		if (error != GL11C.GL_NO_ERROR) {
			DebugLog.stencilOnChange("shapeclip.gl.error." + where, Integer.toString(error),
				"[ShapeClip/GL] GL error 0x%s at %s pass=%s", Integer.toHexString(error), where, currentPassLabel);
		}
	}
}

/*
 * Drives a GL stencil shape-clip backend through each render pass by reading and writing its
 * fields directly; the backend object holds all state and these static helpers hold none. A pass
 * runs beginRenderPass, then any number of bindPipeline calls, then endRenderPass. beginRenderPass
 * records the pass target, then prepares it and runs any pending stencil clear, but only when the
 * pass is not inside an offscreen bypass and something needs the stencil. bindPipeline records the
 * pipeline's clip contract and can require attachment and prepare the target partway through a
 * pass. prepareCurrentPassTarget is shared by both and remembers success in currentPassPrepared,
 * so later calls in the same pass skip the framebuffer work.
 */
package dev.loki.lovisual.render.engine.rhi.backend.gl.clip;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.rhi.clip.ShapeClipRenderPassContract;
import dev.loki.lovisual.util.logging.DebugLog;

import org.jetbrains.annotations.Nullable;

final class GlStencilPassLifecycle {

	private GlStencilPassLifecycle() {
	}

	static void beginRenderPass(GlStencilShapeClipBackend backend, String label,
								@Nullable GpuTextureView colorView,
								@Nullable GpuTextureView depthView) {
		// A null label becomes a placeholder, so the log keys and messages built from it always
		// have text.
		backend.currentPassLabel = label == null ? "<unnamed-pass>" : label;
		backend.currentColorView = colorView;
		backend.currentDepthView = depthView;
		// Cleared at the start of every pass, so prepareCurrentPassTarget runs framebuffers.ensure
		// again for the new target.
		backend.currentPassPrepared = false;

		// While the offscreen bypass depth is above zero, nothing is prepared and a pending clear
		// is left untouched, so clearRequested carries over to the next pass that is not bypassed.
		if (backend.offscreenPassBypassDepth > 0) {
			backend.nativeState.resetNativeState();
			if (DebugLog.isStencilDebugEnabled()) {
				backend.checkGlErrors("beginRenderPass(offscreen-bypass)");
			}
			return;
		}

		// Preparation is skipped when no attachment is required, the mode is DISABLED and no clear
		// is pending; bindPipeline can still prepare the target later in the pass.
		boolean shouldPrepare = backend.renderPassAttachmentRequired
			|| backend.mode != GlStencilNativeState.Mode.DISABLED
			|| backend.clearRequested;
		if (!shouldPrepare) {
			return;
		}

		// If preparation fails, the clear is not attempted and clearRequested stays set, so the
		// clear is tried again when the next pass begins.
		if (!prepareCurrentPassTarget(backend, "beginRenderPass")) {
			DebugLog.errorOnChange("shapeclip.renderpass.prepare.failed",
				backend.currentPassLabel + "|" + backend.attachmentReason + "|" + backend.lastFailureReason(),
				"[ShapeClip/GL] render pass stencil prepare failed: pass=%s reason=%s lastFailure=%s",
				backend.currentPassLabel, backend.attachmentReason, backend.lastFailureReason());
			backend.checkGlErrors("beginRenderPass(prepare-failed)");
			return;
		}

		if (backend.clearRequested) {
			boolean cleared = backend.framebuffers.clear(backend.currentColorView, backend.currentDepthView);
			if (!cleared) {
				backend.lastFailure = "clear failed: " + backend.framebuffers.lastFailure();
				DebugLog.errorOnChange("shapeclip.renderpass.clear.failed",
					backend.currentPassLabel + "|" + backend.clearReason + "|" + backend.lastFailure,
					"[ShapeClip/GL] render pass stencil clear failed: pass=%s reason=%s lastFailure=%s",
					backend.currentPassLabel, backend.clearReason, backend.lastFailure);
			}
			// The request is consumed even after a failed clear, so a failed clear is logged but
			// not retried.
			backend.clearRequested = false;
			backend.clearReason = "none";
		}

		backend.checkGlErrors("beginRenderPass");
	}

	static void endRenderPass(GlStencilShapeClipBackend backend) {
		// Computed before the fields are reset, because renderPassAttachmentRequired may be
		// cleared below.
		boolean errorsOfInterest = backend.mode != GlStencilNativeState.Mode.DISABLED
			|| backend.renderPassAttachmentRequired
			|| DebugLog.isStencilDebugEnabled();
		backend.nativeState.resetNativeState();
		backend.currentColorView = null;
		backend.currentDepthView = null;
		backend.currentPassLabel = "<no-pass>";
		backend.currentPassPrepared = false;
		backend.currentPipelineContract = ShapeClipRenderPassContract.NONE;
		backend.currentPipelineName = "<no-pipeline>";
		// Inside a bypass the attachment requirement is kept, so it still holds for the enclosing
		// pass; only a pass that is not bypassed drops it.
		if (backend.offscreenPassBypassDepth == 0) {
			backend.renderPassAttachmentRequired = false;
			backend.attachmentReason = "none";
		}
		if (errorsOfInterest) {
			backend.checkGlErrors(backend.offscreenPassBypassDepth > 0 ? "endRenderPass(offscreen-bypass)" : "endRenderPass");
		}
	}

	static void bindPipeline(GlStencilShapeClipBackend backend, RenderPipeline pipeline,
									ShapeClipRenderPassContract contract) {
		backend.currentPipelineContract = contract == null ? ShapeClipRenderPassContract.NONE : contract;
		backend.currentPipelineName = pipeline != null && pipeline.getLocation() != null
			? pipeline.getLocation().toString() : "<unknown>";

		if (backend.offscreenPassBypassDepth > 0) {
			return;
		}
		// The warn-once key includes the pipeline name, so each pipeline that lacks a contract
		// while a clip mode is active is reported once.
		if (backend.mode != GlStencilNativeState.Mode.DISABLED
			&& backend.currentPipelineContract == ShapeClipRenderPassContract.NONE) {
			DebugLog.warnOnce("shapeclip.stale.pipeline.contract." + backend.currentPipelineName,
				"[ShapeClip/GL] stale clip state risk: active mode=%s ref=%d but pipeline has no shape-clip contract. pipeline=%s pass=%s",
				backend.mode, backend.reference, backend.currentPipelineName, backend.currentPassLabel);
		}
		// The flag passed to the contract is true when a clip mode is active or the pass already
		// needs an attachment.
		if (backend.currentPipelineContract.requiresAttachment(backend.mode != GlStencilNativeState.Mode.DISABLED
			|| backend.renderPassAttachmentRequired)) {
			backend.requireRenderPassAttachment("pipeline contract " + backend.currentPipelineContract + " for " + backend.currentPipelineName);
			// This covers passes where beginRenderPass skipped preparation because nothing needed
			// the stencil yet. The result is ignored here, and a failure is left in lastFailure.
			if (backend.currentColorView != null && !backend.currentPassPrepared) {
				prepareCurrentPassTarget(backend, "bindPipeline");
			}
		}
	}

	static boolean prepareCurrentPassTarget(GlStencilShapeClipBackend backend, String source) {
		if (backend.currentColorView == null) {
			backend.lastFailure = "no current render pass target while " + source + " requested stencil state";
			DebugLog.warnOnChange("shapeclip.no.current.pass",
				backend.lastFailure,
				"[ShapeClip/GL] stale state: %s", backend.lastFailure);
			return false;
		}
		// A cached success is used only while stencilAvailable is still true; otherwise ensure
		// runs again.
		if (backend.currentPassPrepared && backend.stencilAvailable) {
			return true;
		}

		boolean ok = backend.framebuffers.ensure(backend.currentColorView, backend.currentDepthView);
		backend.currentPassPrepared = ok;
		// A failure clears both flags, so the next call skips the fast path and retries ensure.
		backend.stencilAvailable = ok;
		if (!ok) {
			backend.lastFailure = backend.framebuffers.lastFailure();
			DebugLog.errorOnChange("shapeclip.prepare.current.target.failed",
				source + "|" + backend.currentPassLabel + "|" + GlStencilNativeState.describeView(backend.currentColorView) + "|" + GlStencilNativeState.describeView(backend.currentDepthView) + "|" + backend.lastFailure,
				"[ShapeClip/GL] prepareCurrentPassTarget failed from=%s pass=%s targetColor=%s targetDepth=%s failure=%s",
				source, backend.currentPassLabel, GlStencilNativeState.describeView(backend.currentColorView),
				GlStencilNativeState.describeView(backend.currentDepthView), backend.lastFailure);
		} else {
			backend.lastFailure = "none";
		}
		return ok;
	}
}

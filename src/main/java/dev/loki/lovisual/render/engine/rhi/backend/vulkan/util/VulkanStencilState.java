/*
 * Holds the Vulkan backend's shape-clip stencil state in volatile statics, plus a thread-local for
 * the pipeline being compiled. Callers set a mode and references, request clears and push or pop
 * an offscreen bypass. From these, beginRenderPass decides whether the pass gets a stencil
 * attachment, and endRenderPass clears that flag. Pipeline queries combine that flag, the
 * pipeline's shape-clip contract and the mode to pick the stencil test, colour-write suppression
 * and the variant key. After disableStencilAfterFailure, stencil stays off until
 * resetForInactiveBackend clears the latch.
 */
package dev.loki.lovisual.render.engine.rhi.backend.vulkan.util;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.mixininterface.render.IRenderPipeline;
import dev.loki.lovisual.render.engine.rhi.clip.ShapeClipRenderPassContract;
import dev.loki.lovisual.util.logging.DebugLog;

final class VulkanStencilState {
	/**
	 * Set by beginPipelineCompile and read only by suppressColorWrites; it is also removed at
	 * endRenderPass and on reset, so a stale pipeline cannot outlive its pass.
	 */
	private static final ThreadLocal<RenderPipeline> COMPILING_PIPELINE = new ThreadLocal<>();

	private static volatile VulkanRenderStateBridge.StencilMode stencilMode = VulkanRenderStateBridge.StencilMode.DISABLED;
	private static volatile int stencilReference;
	private static volatile int stencilCompareReference;
	private static volatile boolean stencilClearRequested;
	private static volatile boolean currentRenderPassStencilAttachment;
	/**
	 * Nesting counter: while above zero, no stencil attachment is requested and the stencil test
	 * and colour suppression are off.
	 */
	private static volatile int stencilOffscreenBypassDepth;
	/**
	 * Latch set only by disableStencilAfterFailure and cleared only by resetForInactiveBackend;
	 * while set, every stencil query reports off.
	 */
	private static volatile boolean runtimeStencilDisabled;
	private static volatile String runtimeStencilDisableReason = "none";

	private VulkanStencilState() {
	}

	static void resetForInactiveBackend() {
		stencilMode = VulkanRenderStateBridge.StencilMode.DISABLED;
		stencilReference = 0;
		stencilCompareReference = 0;
		stencilClearRequested = false;
		currentRenderPassStencilAttachment = false;
		stencilOffscreenBypassDepth = 0;
		runtimeStencilDisabled = false;
		runtimeStencilDisableReason = "none";
		COMPILING_PIPELINE.remove();
	}

	static boolean forceDisableStencil() {
		return runtimeStencilDisabled;
	}

	static String stencilDisableReason() {
		return runtimeStencilDisableReason;
	}

	static void disableStencilAfterFailure(String reason, Throwable throwable) {
		runtimeStencilDisabled = true;
		// A null reason is recorded as "runtime-failure".
		runtimeStencilDisableReason = reason == null ? "runtime-failure" : reason;
		stencilMode = VulkanRenderStateBridge.StencilMode.DISABLED;
		stencilReference = 0;
		stencilCompareReference = 0;
		stencilClearRequested = false;
		currentRenderPassStencilAttachment = false;
		stencilOffscreenBypassDepth = 0;
		// Change key joins reason and exception simple name, for example
		// "runtime-failure|IllegalStateException", or "...|null" without a throwable.
		String key = runtimeStencilDisableReason + "|" + (throwable == null ? "null" : throwable.getClass().getSimpleName());
		DebugLog.errorOnChange("shapeclip.vulkan.disabled.after.failure", key,
				"[ShapeClip/Vulkan] disabling stencil after failure: reason=%s error=%s: %s",
				runtimeStencilDisableReason,
				throwable == null ? "none" : throwable.getClass().getSimpleName(),
				throwable == null ? "" : throwable.getMessage());
	}

	static void beginRenderPass(int samples) {
		// Decided once per pass from the current mode and pending clear; later setStencilMode
		// calls do not change it until the next pass or markCurrentRenderPassStencilAttachment.
		currentRenderPassStencilAttachment = !forceDisableStencil() && stencilAttachmentRequiredForNextPass();
		DebugLog.stencilOnChange("vulkan.renderpass.compat",
				samples + "|" + currentRenderPassStencilAttachment + "|" + stencilMode,
				"[Vulkan/RHI] render pass compatibility: samples=%d stencilAttachment=%s stencilMode=%s",
				samples,
				currentRenderPassStencilAttachment,
				stencilMode);
	}

	static void endRenderPass() {
		currentRenderPassStencilAttachment = false;
		COMPILING_PIPELINE.remove();
	}

	private static boolean stencilAttachmentRequiredForNextPass() {
		if (forceDisableStencil()) {
			return false;
		}
		// An active bypass wins over both the mode and a pending clear.
		if (stencilOffscreenBypassDepth > 0) {
			return false;
		}
		// A pending clear alone is enough, so a clear requested while the mode is DISABLED still
		// gets an attachment for the next pass.
		return stencilMode != VulkanRenderStateBridge.StencilMode.DISABLED || stencilClearRequested;
	}

	static boolean currentRenderPassNeedsStencilAttachment() {
		return VulkanRenderStateBridge.vulkanBackendActive()
				&& !forceDisableStencil()
				&& currentRenderPassStencilAttachment;
	}

	/**
	 * Marking true has no effect while the backend is inactive or stencil is force-disabled; the
	 * flag is stored as false then.
	 */
	static void markCurrentRenderPassStencilAttachment(boolean attached) {
		currentRenderPassStencilAttachment = VulkanRenderStateBridge.vulkanBackendActive()
				&& !forceDisableStencil()
				&& attached;
	}

	static boolean currentRenderPassHasStencilAttachment() {
		return VulkanRenderStateBridge.vulkanBackendActive()
				&& !forceDisableStencil()
				&& currentRenderPassStencilAttachment;
	}

	static void pushStencilOffscreenBypass() {
		stencilOffscreenBypassDepth++;
	}

	static void popStencilOffscreenBypass() {
		// Extra pops are ignored, so the depth never goes below zero here.
		if (stencilOffscreenBypassDepth <= 0) {
			return;
		}
		stencilOffscreenBypassDepth--;
	}

	static boolean stencilOffscreenBypassed() {
		return stencilOffscreenBypassDepth > 0;
	}

	static void setStencilMode(VulkanRenderStateBridge.StencilMode mode, int reference, int compareReference) {
		// While force-disabled, the arguments are ignored and all mode, reference and clear state
		// is zeroed.
		if (forceDisableStencil()) {
			stencilMode = VulkanRenderStateBridge.StencilMode.DISABLED;
			stencilReference = 0;
			stencilCompareReference = 0;
			stencilClearRequested = false;
			currentRenderPassStencilAttachment = false;
			return;
		}
		// A null mode is stored as DISABLED, and both references are clamped into 0..255.
		stencilMode = mode == null ? VulkanRenderStateBridge.StencilMode.DISABLED : mode;
		stencilReference = clampStencilReference(reference);
		stencilCompareReference = clampStencilReference(compareReference);
	}

	static void requestStencilClear() {
		if (forceDisableStencil()) {
			return;
		}
		stencilClearRequested = true;
	}

	/**
	 * Reads and clears the request in one call, so each requested clear is returned true at most
	 * once; while force-disabled it always returns false.
	 */
	static boolean consumeStencilClearRequested() {
		if (forceDisableStencil()) {
			stencilClearRequested = false;
			return false;
		}
		boolean requested = stencilClearRequested;
		stencilClearRequested = false;
		return requested;
	}

	static VulkanRenderStateBridge.StencilMode stencilMode() {
		return stencilMode;
	}

	static int stencilReference() {
		return stencilReference;
	}

	static int stencilCompareReference() {
		return stencilCompareReference;
	}

	static boolean pipelineParticipatesInShapeClip(RenderPipeline pipeline) {
		if (forceDisableStencil()) {
			return false;
		}
		if (pipeline instanceof IRenderPipeline lovisualPipeline) {
			ShapeClipRenderPassContract contract = lovisualPipeline.lovisual$getShapeClipContract();
			return contract != null && contract.participates();
		}
		return false;
	}

	/**
	 * The stencil format follows the pass: true exactly when the current pass has a stencil
	 * attachment.
	 */
	static boolean pipelineNeedsStencilFormat(RenderPipeline pipeline) {
		return currentRenderPassHasStencilAttachment();
	}

	/**
	 * The test is on only when no bypass is active, the pass has an attachment, the pipeline's
	 * contract is not NONE and the mode is not DISABLED.
	 */
	static boolean stencilTestEnabledForCurrentPipeline(RenderPipeline pipeline) {
		return !stencilOffscreenBypassed()
				&& currentRenderPassHasStencilAttachment()
				&& pipelineParticipatesInShapeClip(pipeline)
				&& stencilMode != VulkanRenderStateBridge.StencilMode.DISABLED;
	}

	/**
	 * Only applies during a pipeline compile and only in WRITE or RESTORE mode, so those passes
	 * update stencil without drawing colour.
	 */
	static boolean suppressColorWrites() {
		RenderPipeline pipeline = COMPILING_PIPELINE.get();
		return !stencilOffscreenBypassed()
				&& currentRenderPassHasStencilAttachment()
				&& pipeline != null
				&& pipelineParticipatesInShapeClip(pipeline)
				&& (stencilMode == VulkanRenderStateBridge.StencilMode.WRITE
				|| stencilMode == VulkanRenderStateBridge.StencilMode.RESTORE);
	}

	static void beginPipelineCompile(RenderPipeline pipeline) {
		COMPILING_PIPELINE.set(pipeline);
	}

	static void endPipelineCompile() {
		COMPILING_PIPELINE.remove();
	}

	/**
	 * A variant is needed when the pass has a stencil attachment or its sample count is not 1, for
	 * example 4 samples with no stencil.
	 */
	static boolean needsPipelineVariant(RenderPipeline pipeline) {
		if (!VulkanRenderStateBridge.vulkanBackendActive()) {
			return false;
		}
		return currentRenderPassHasStencilAttachment()
				|| VulkanMsaaState.currentRenderPassSamples() != 1;
	}

	static VulkanPipelineVariantKey pipelineVariantKey(RenderPipeline pipeline) {
		// Where the test is off, the key records DISABLED, so the live mode does not split keys
		// for those pipelines.
		VulkanRenderStateBridge.StencilMode effectiveMode = stencilTestEnabledForCurrentPipeline(pipeline)
				? stencilMode
				: VulkanRenderStateBridge.StencilMode.DISABLED;
		boolean stencilFormat = currentRenderPassHasStencilAttachment();
		return new VulkanPipelineVariantKey(
				pipeline,
				VulkanMsaaState.currentRenderPassSamples(),
				stencilFormat,
				effectiveMode,
				pipelineParticipatesInShapeClip(pipeline)
		);
	}

	/**
	 * The dynamic reference is the compare reference, not stencilReference.
	 */
	static int dynamicStencilReference() {
		return stencilCompareReference;
	}

	/**
	 * Clamps to the 8-bit range, for example 300 becomes 255 and -4 becomes 0.
	 */
	private static int clampStencilReference(int value) {
		return Math.max(0, Math.min(255, value));
	}
}

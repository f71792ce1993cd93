/*
 * Gives callers one static entry point to Vulkan MSAA and stencil state, forwarding each call to
 * VulkanMsaaState, VulkanStencilState or VulkanRuntimeGuards. Its only state is the backend-active
 * flag. beginRenderPass forwards only while that flag is set, and hands the pass sample count from
 * the MSAA state to the stencil state. Turning the flag off resets both state classes.
 */
package dev.loki.lovisual.render.engine.rhi.backend.vulkan.util;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPassDescriptor;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * An enum with no constants cannot be instantiated, so the type is used only through its static
 * methods.
 */
public enum VulkanRenderStateBridge {
	;

	/**
	 * Passed to setStencilMode and returned by stencilMode.
	 */
	public enum StencilMode {
		DISABLED,
		WRITE,
		RESTORE,
		TEST
	}

	/**
	 * Volatile, so a change made by one thread is seen by others that read the flag.
	 */
	private static volatile boolean vulkanBackendActive;

	public static void setVulkanBackendActive(boolean active) {
		vulkanBackendActive = active;
		// Only deactivation resets the MSAA and stencil state; activating leaves them as they are.
		if (!active) {
			VulkanMsaaState.resetForInactiveBackend();
			VulkanStencilState.resetForInactiveBackend();
		}
	}

	public static boolean vulkanBackendActive() {
		return vulkanBackendActive;
	}

	public static boolean forceDisableMsaa() {
		return VulkanMsaaState.forceDisableMsaa();
	}

	public static String msaaDisableReason() {
		return VulkanMsaaState.msaaDisableReason();
	}

	public static void disableMsaaAfterFailure(String reason, Throwable t) {
		VulkanMsaaState.disableMsaaAfterFailure(reason, t);
	}

	/**
	 * These two read static guard fields directly instead of forwarding a call.
	 */
	public static boolean forceDisableCheckpoints() {
		return VulkanRuntimeGuards.FORCE_DISABLE_VULKAN_CHECKPOINTS;
	}

	public static boolean forceDisableDebugLabels() {
		return VulkanRuntimeGuards.FORCE_DISABLE_VULKAN_DEBUG_LABELS;
	}

	public static int requestedTextureSamples() {
		return VulkanMsaaState.requestedTextureSamples();
	}

	public static <T> T withTextureSamples(int samples, Supplier<T> factory) {
		return VulkanMsaaState.withTextureSamples(samples, factory);
	}

	public static int normalizeSamples(int samples) {
		return VulkanMsaaState.normalizeSamples(samples);
	}

	public static int currentRenderPassSamples() {
		return VulkanMsaaState.currentRenderPassSamples();
	}

	public static int currentVkSampleCount() {
		return VulkanMsaaState.currentVkSampleCount();
	}

	public static void configureMsaaCapabilities(int framebufferSampleCounts, int depthResolveModes,
												boolean supportsIndependentResolveNone) {
		VulkanMsaaState.configureMsaaCapabilities(framebufferSampleCounts, depthResolveModes, supportsIndependentResolveNone);
	}

	public static boolean msaaSupported() {
		return VulkanMsaaState.msaaSupported();
	}

	public static int depthResolveMode() {
		return VulkanMsaaState.depthResolveMode();
	}

	public static boolean independentResolveNone() {
		return VulkanMsaaState.independentResolveNone();
	}

	/**
	 * The MSAA state works out the pass sample count from the descriptor before the stencil state
	 * begins, because the stencil state takes that count as its input. When the backend is
	 * inactive, neither state starts a pass.
	 */
	public static void beginRenderPass(RenderPassDescriptor descriptor) {
		if (!vulkanBackendActive) {
			return;
		}
		int samples = VulkanMsaaState.beginRenderPass(descriptor);
		VulkanStencilState.beginRenderPass(samples);
	}

	/**
	 * Forwarded whether or not the backend is active, so both states get the end call even when
	 * beginRenderPass returned early.
	 */
	public static void endRenderPass() {
		VulkanMsaaState.endRenderPass();
		VulkanStencilState.endRenderPass();
	}

	public static int samplesFor(@Nullable RenderPassDescriptor descriptor) {
		return VulkanMsaaState.samplesFor(descriptor);
	}

	/**
	 * Overload of the descriptor version that works from a texture view; both accept null.
	 */
	public static int samplesFor(@Nullable GpuTextureView view) {
		return VulkanMsaaState.samplesFor(view);
	}

	public static boolean forceDisableStencil() {
		return VulkanStencilState.forceDisableStencil();
	}

	public static String stencilDisableReason() {
		return VulkanStencilState.stencilDisableReason();
	}

	public static void disableStencilAfterFailure(String reason, Throwable t) {
		VulkanStencilState.disableStencilAfterFailure(reason, t);
	}

	public static boolean currentRenderPassNeedsStencilAttachment() {
		return VulkanStencilState.currentRenderPassNeedsStencilAttachment();
	}

	public static void markCurrentRenderPassStencilAttachment(boolean attached) {
		VulkanStencilState.markCurrentRenderPassStencilAttachment(attached);
	}

	public static boolean currentRenderPassHasStencilAttachment() {
		return VulkanStencilState.currentRenderPassHasStencilAttachment();
	}

	/**
	 * pushStencilOffscreenBypass and popStencilOffscreenBypass are called as a pair, and
	 * stencilOffscreenBypassed reports the result to callers.
	 */
	public static void pushStencilOffscreenBypass() {
		VulkanStencilState.pushStencilOffscreenBypass();
	}

	public static void popStencilOffscreenBypass() {
		VulkanStencilState.popStencilOffscreenBypass();
	}

	public static boolean stencilOffscreenBypassed() {
		return VulkanStencilState.stencilOffscreenBypassed();
	}

	/**
	 * The mode is set together with its write reference and compare reference; stencilReference
	 * and stencilCompareReference return them.
	 */
	public static void setStencilMode(StencilMode mode, int reference, int compareReference) {
		VulkanStencilState.setStencilMode(mode, reference, compareReference);
	}

	/**
	 * requestStencilClear and consumeStencilClearRequested both forward to VulkanStencilState,
	 * which holds the request.
	 */
	public static void requestStencilClear() {
		VulkanStencilState.requestStencilClear();
	}

	public static boolean consumeStencilClearRequested() {
		return VulkanStencilState.consumeStencilClearRequested();
	}

	public static StencilMode stencilMode() {
		return VulkanStencilState.stencilMode();
	}

	public static int stencilReference() {
		return VulkanStencilState.stencilReference();
	}

	public static int stencilCompareReference() {
		return VulkanStencilState.stencilCompareReference();
	}

	public static boolean pipelineParticipatesInShapeClip(RenderPipeline pipeline) {
		return VulkanStencilState.pipelineParticipatesInShapeClip(pipeline);
	}

	public static boolean pipelineNeedsStencilFormat(RenderPipeline pipeline) {
		return VulkanStencilState.pipelineNeedsStencilFormat(pipeline);
	}

	public static boolean stencilTestEnabledForCurrentPipeline(RenderPipeline pipeline) {
		return VulkanStencilState.stencilTestEnabledForCurrentPipeline(pipeline);
	}

	public static boolean suppressColorWrites() {
		return VulkanStencilState.suppressColorWrites();
	}

	/**
	 * beginPipelineCompile and endPipelineCompile bracket pipeline compilation in
	 * VulkanStencilState.
	 */
	public static void beginPipelineCompile(RenderPipeline pipeline) {
		VulkanStencilState.beginPipelineCompile(pipeline);
	}

	public static void endPipelineCompile() {
		VulkanStencilState.endPipelineCompile();
	}

	/**
	 * needsPipelineVariant and pipelineVariantKey are both answered by VulkanStencilState for the
	 * given pipeline.
	 */
	public static boolean needsPipelineVariant(RenderPipeline pipeline) {
		return VulkanStencilState.needsPipelineVariant(pipeline);
	}

	public static VulkanPipelineVariantKey pipelineVariantKey(RenderPipeline pipeline) {
		return VulkanStencilState.pipelineVariantKey(pipeline);
	}

	public static int dynamicStencilReference() {
		return VulkanStencilState.dynamicStencilReference();
	}

}

package dev.loki.lovisual.render.engine.rhi.backend.vulkan.util;

import com.mojang.blaze3d.systems.RenderPassDescriptor;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.util.logging.DebugLog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * MSAA state of the Vulkan backend: the device's sample-count capabilities, the sample count of
 * the render pass being recorded, the count textures are created with, and a failure latch that
 * turns MSAA off for the rest of the session. Sample counts are the Vulkan sample-count bits,
 * which equal the counts (1, 2, 4, 8, ...).
 */
final class VulkanMsaaState {
	private static final boolean DISABLED_BY_PROPERTY = Boolean.getBoolean("lovisual.vulkan.disableMsaa");
	private static final ThreadLocal<Integer> TEXTURE_SAMPLES = ThreadLocal.withInitial(() -> 1);
	private static final Map<GpuTexture, Integer> TEXTURE_SAMPLE_COUNTS = Collections.synchronizedMap(new WeakHashMap<>());

	private static volatile String failureReason;
	private static int framebufferSampleCounts = 1;
	private static int depthResolveModes;
	private static boolean independentResolveNone;
	private static int renderPassSamples = 1;

	private VulkanMsaaState() {
	}

	static void resetForInactiveBackend() {
		renderPassSamples = 1;
		TEXTURE_SAMPLES.remove();
	}

	static boolean forceDisableMsaa() {
		return DISABLED_BY_PROPERTY || failureReason != null;
	}

	static String msaaDisableReason() {
		return DISABLED_BY_PROPERTY ? "disabled by lovisual.vulkan.disableMsaa" : failureReason;
	}

	/** Latches MSAA off; only the first failure is kept and logged. */
	static void disableMsaaAfterFailure(String reason, Throwable t) {
		if (failureReason != null) return;
		failureReason = reason;
		DebugLog.warn("[LoVisual] Vulkan MSAA disabled: " + reason + (t == null ? "" : " (" + t + ")"));
	}

	static int requestedTextureSamples() {
		return TEXTURE_SAMPLES.get();
	}

	/** Runs the factory with textures requested at the given sample count and records what it made. */
	static <T> T withTextureSamples(int samples, Supplier<T> factory) {
		int previous = TEXTURE_SAMPLES.get();
		int normalized = normalizeSamples(samples);
		TEXTURE_SAMPLES.set(normalized);
		try {
			T made = factory.get();
			if (made instanceof GpuTexture texture) TEXTURE_SAMPLE_COUNTS.put(texture, normalized);
			return made;
		} finally {
			TEXTURE_SAMPLES.set(previous);
		}
	}

	/**
	 * The largest supported power of two not above the request; 1 when MSAA is off or the
	 * request is below 2. Example: 6 with 1, 2, 4 and 8 supported gives 4.
	 */
	static int normalizeSamples(int samples) {
		if (samples < 2 || forceDisableMsaa()) return 1;
		int result = 1;
		for (int count = 2; count <= samples && count <= 64; count <<= 1) {
			if ((framebufferSampleCounts & count) != 0) result = count;
		}
		return result;
	}

	static int currentRenderPassSamples() {
		return renderPassSamples;
	}

	static int currentVkSampleCount() {
		return renderPassSamples;
	}

	static void configureMsaaCapabilities(int sampleCounts, int resolveModes, boolean supportsIndependentResolveNone) {
		framebufferSampleCounts = sampleCounts | 1;
		depthResolveModes = resolveModes;
		independentResolveNone = supportsIndependentResolveNone;
	}

	static boolean msaaSupported() {
		return !forceDisableMsaa() && (framebufferSampleCounts & ~1) != 0;
	}

	/** The lowest supported depth resolve mode bit, 0 when none is. */
	static int depthResolveMode() {
		return Integer.lowestOneBit(depthResolveModes);
	}

	static boolean independentResolveNone() {
		return independentResolveNone;
	}

	static int beginRenderPass(RenderPassDescriptor descriptor) {
		renderPassSamples = samplesFor(descriptor);
		return renderPassSamples;
	}

	static void endRenderPass() {
		renderPassSamples = 1;
	}

	static int samplesFor(@Nullable RenderPassDescriptor descriptor) {
		return descriptor == null ? 1 : samplesFor(descriptor.colorAttachment());
	}

	static int samplesFor(@Nullable GpuTextureView view) {
		if (view == null) return 1;
		return TEXTURE_SAMPLE_COUNTS.getOrDefault(view.texture(), 1);
	}
}

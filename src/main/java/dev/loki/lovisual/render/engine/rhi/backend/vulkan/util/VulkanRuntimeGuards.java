package dev.loki.lovisual.render.engine.rhi.backend.vulkan.util;

/**
 * Switches for Vulkan debug features, off unless set with system properties
 * ({@code -Dlovisual.vulkan.noCheckpoints=true}, {@code -Dlovisual.vulkan.noDebugLabels=true}).
 */
final class VulkanRuntimeGuards {
	static final boolean FORCE_DISABLE_VULKAN_CHECKPOINTS = Boolean.getBoolean("lovisual.vulkan.noCheckpoints");
	static final boolean FORCE_DISABLE_VULKAN_DEBUG_LABELS = Boolean.getBoolean("lovisual.vulkan.noDebugLabels");

	private VulkanRuntimeGuards() {
	}
}

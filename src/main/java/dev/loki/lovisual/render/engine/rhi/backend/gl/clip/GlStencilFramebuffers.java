/*
 * Keeps a framebuffer for each GL colour texture id, holding that texture and its own
 * depth-stencil renderbuffer, so shape clips can write a stencil while drawing into the target.
 * ensure looks up or rebuilds the entry and binds it. clear calls ensure and then wipes the
 * stencil. lastFailure gives the reason the latest ensure failed, or "none" after a success.
 */
package dev.loki.lovisual.render.engine.rhi.backend.gl.clip;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.mixininterface.device.IMsaaTexture;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL32C;

/**
 * Framebuffers with a stencil attachment for the targets a shape clip draws into: one per colour
 * texture, with a packed depth-stencil renderbuffer of the target's size.
 */
final class GlStencilFramebuffers {

	/**
	 * Owner and size are stored so that a reused texture id or a resized target can be spotted and
	 * rebuilt.
	 */
	private record Entry(IMsaaTexture owner, int framebuffer, int renderbuffer, int width, int height) {
	}

	/**
	 * Keyed by GL texture id, so one framebuffer exists for each colour texture at a time.
	 */
	private final Map<Integer, Entry> entries = new HashMap<>();
	private String lastFailure = "none";

	String lastFailure() {
		return lastFailure;
	}

	/** Binds the colour target's stencil framebuffer, creating or resizing it first. */
	boolean ensure(GpuTextureView color, GpuTextureView depth) {
		if (!(color.texture() instanceof IMsaaTexture glTexture)) {
			lastFailure = "color target is not a GL texture: " + GlStencilNativeState.describeView(color);
			return false;
		}
		int width = color.getWidth(0);
		int height = color.getHeight(0);
		Entry entry = entries.get(glTexture.lovisual$getGlId());
		// A stale entry, whose id now names another texture object or whose size changed, has its
		// GL objects deleted before the rebuild below.
		if (entry != null && (entry.owner() != glTexture || entry.width() != width || entry.height() != height)) {
			GL30C.glDeleteFramebuffers(entry.framebuffer());
			GL30C.glDeleteRenderbuffers(entry.renderbuffer());
			entry = null;
		}
		if (entry == null) {
			int renderbuffer = GL30C.glGenRenderbuffers();
			GL30C.glBindRenderbuffer(GL30C.GL_RENDERBUFFER, renderbuffer);
			int samples = glTexture.lovisual$getSamples();
			// The renderbuffer takes the colour texture's sample count, and the texture is
			// attached as multisample to match, since GL needs matching sample counts for a
			// complete framebuffer.
			if (samples > 1) {
				GL30C.glRenderbufferStorageMultisample(GL30C.GL_RENDERBUFFER, samples, GL30C.GL_DEPTH24_STENCIL8, width, height);
			} else {
				GL30C.glRenderbufferStorage(GL30C.GL_RENDERBUFFER, GL30C.GL_DEPTH24_STENCIL8, width, height);
			}
			int framebuffer = GL30C.glGenFramebuffers();
			GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, framebuffer);
			int target = samples > 1 ? GL32C.GL_TEXTURE_2D_MULTISAMPLE : GL11C.GL_TEXTURE_2D;
			GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, target, glTexture.lovisual$getGlId(), 0);
			GL30C.glFramebufferRenderbuffer(GL30C.GL_FRAMEBUFFER, GL30C.GL_DEPTH_STENCIL_ATTACHMENT, GL30C.GL_RENDERBUFFER, renderbuffer);
			int status = GL30C.glCheckFramebufferStatus(GL30C.GL_FRAMEBUFFER);
			// On failure both new objects are deleted and nothing is stored, so the next call
			// tries again from scratch.
			if (status != GL30C.GL_FRAMEBUFFER_COMPLETE) {
				GL30C.glDeleteFramebuffers(framebuffer);
				GL30C.glDeleteRenderbuffers(renderbuffer);
				lastFailure = "framebuffer incomplete: 0x" + Integer.toHexString(status);
				return false;
			}
			entry = new Entry(glTexture, framebuffer, renderbuffer, width, height);
			entries.put(glTexture.lovisual$getGlId(), entry);
			// A new stencil starts at 0; each clip puts its marks back to 0 when it ends.
			GL11C.glStencilMask(0xFF);
			GL11C.glClearStencil(0);
			GL11C.glClear(GL11C.GL_STENCIL_BUFFER_BIT);
		}
		// Binds on every call, including when the cached entry is reused.
		GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, entry.framebuffer());
		lastFailure = "none";
		return true;
	}

	/** Clears the stencil of the colour target's framebuffer to 0. */
	boolean clear(GpuTextureView color, GpuTextureView depth) {
		if (color == null || !ensure(color, depth)) {
			return false;
		}
		// The write mask is opened first because glClear only clears the stencil bits it allows.
		GL11C.glStencilMask(0xFF);
		GL11C.glClearStencil(0);
		GL11C.glClear(GL11C.GL_STENCIL_BUFFER_BIT);
		return true;
	}
}

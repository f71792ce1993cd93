/*
 * Finds the MSAA sample count of the framebuffer bound to GL_FRAMEBUFFER by checking its color 0,
 * depth and stencil attachments. attachmentSamples asks GL for each attachment's object type and
 * sends renderbuffers and textures to their own queries. A texture's count comes from
 * MsaaTextureRegistry first, then from a direct-state-access GL query that this instance turns off
 * after its first failure. Every path returns at least 1.
 */
package dev.loki.lovisual.render.engine.rhi.backend.gl.clip;

import static org.lwjgl.opengl.GL11C.GL_NONE;
import static org.lwjgl.opengl.GL30C.GL_COLOR_ATTACHMENT0;
import static org.lwjgl.opengl.GL30C.GL_DEPTH_ATTACHMENT;
import static org.lwjgl.opengl.GL30C.GL_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30C.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME;
import static org.lwjgl.opengl.GL30C.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE;
import static org.lwjgl.opengl.GL30C.GL_RENDERBUFFER;
import static org.lwjgl.opengl.GL30C.GL_STENCIL_ATTACHMENT;

import dev.loki.lovisual.render.engine.msaa.MsaaTextureRegistry;

import org.lwjgl.opengl.ARBDirectStateAccess;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL32C;
import org.lwjgl.opengl.GL45C;
import org.lwjgl.opengl.GLCapabilities;

final class GlStencilSampleProbe {

	private final GlStencilGl gl;
	private boolean textureSamplesDsaProbeDisabled;

	GlStencilSampleProbe(GlStencilGl gl) {
		this.gl = gl;
	}

	int detectBoundFramebufferSamples() {
		int colorSamples = attachmentSamples(GL_COLOR_ATTACHMENT0);
		int depthSamples = attachmentSamples(GL_DEPTH_ATTACHMENT);
		int stencilSamples = attachmentSamples(GL_STENCIL_ATTACHMENT);
		// Example: a 4-sample color texture, a 4-sample depth renderbuffer and no stencil give 4,
		// 4 and 1, so the result is 4. With nothing multisampled the result is 1.
		int max = Math.max(colorSamples, Math.max(depthSamples, stencilSamples));
		return Math.max(1, max);
	}

	int attachmentSamples(int attachmentPoint) {
		int type = GL30C.glGetFramebufferAttachmentParameteri(GL_FRAMEBUFFER, attachmentPoint,
				GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE);
		// Nothing is attached at this point, so it counts as single-sampled.
		if (type == GL_NONE) {
			return 1;
		}
		if (type == GL_RENDERBUFFER) {
			int renderbuffer = GL30C.glGetFramebufferAttachmentParameteri(GL_FRAMEBUFFER, attachmentPoint,
					GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
			return renderbufferSamples(renderbuffer);
		}
		if (type == GL11C.GL_TEXTURE) {
			int texture = GL30C.glGetFramebufferAttachmentParameteri(GL_FRAMEBUFFER, attachmentPoint,
					GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
			return textureSamples(texture);
		}
		// Any other object type reported here is treated as single-sampled.
		return 1;
	}

	int textureSamples(int texture) {
		if (texture == 0) {
			return 1;
		}
		// Prefer sample counts recorded in the registry; the DSA query is only a
		// fallback and is switched off after its first failure.
		int registeredSamples = MsaaTextureRegistry.getSamples(texture);
		// A registry value of 1 or less falls through to the GL query.
		if (registeredSamples > 1) {
			return registeredSamples;
		}
		// The flag belongs to this instance and is never cleared in this code, so after one
		// failure every texture not in the registry reports 1.
		if (textureSamplesDsaProbeDisabled) {
			return 1;
		}
		GLCapabilities capabilities = GL.getCapabilities();
		// The query reads the texture by name without binding it, which needs GL 4.5 or
		// ARB_direct_state_access.
		if (capabilities == null || !(capabilities.OpenGL45 || capabilities.GL_ARB_direct_state_access)) {
			return 1;
		}
		try {
			// Errors already queued are drained first, so the glGetError below reflects only this
			// query.
			gl.clearGlErrorsSilently();
			int samples = capabilities.OpenGL45
				? GL45C.glGetTextureLevelParameteri(texture, 0, GL32C.GL_TEXTURE_SAMPLES)
				: ARBDirectStateAccess.glGetTextureLevelParameteri(texture, 0, GL32C.GL_TEXTURE_SAMPLES);
			int error = GL11C.glGetError();
			if (error == GL11C.GL_NO_ERROR) {
				// GL reports 0 samples for textures that are not multisampled, and that is raised
				// to 1.
				return Math.max(1, samples);
			}
			textureSamplesDsaProbeDisabled = true;
		} catch (Throwable ignored) {
			textureSamplesDsaProbeDisabled = true;
		}
		// Drains errors left by the failed query so later glGetError checks by callers are not
		// affected.
		gl.clearGlErrorsSilently();
		return 1;
	}

	int renderbufferSamples(int renderbuffer) {
		if (renderbuffer == 0) {
			return 1;
		}
		// The previous binding is restored in finally, so the renderbuffer binding is unchanged
		// after the call, even when an exception is thrown.
		int previousRenderbuffer = GL11C.glGetInteger(GL30C.GL_RENDERBUFFER_BINDING);
		try {
			GL30C.glBindRenderbuffer(GL_RENDERBUFFER, renderbuffer);
			int samples = GL30C.glGetRenderbufferParameteri(GL_RENDERBUFFER, GL30C.GL_RENDERBUFFER_SAMPLES);
			// GL_RENDERBUFFER_SAMPLES is 0 for a single-sample renderbuffer, and that is raised to
			// 1.
			return Math.max(1, samples);
		} catch (Throwable ignored) {
			gl.clearGlErrorsSilently();
			return 1;
		} finally {
			GL30C.glBindRenderbuffer(GL_RENDERBUFFER, previousRenderbuffer);
		}
	}
}

package dev.loki.lovisual.render.engine.rhi.backend.gl.clip;

import org.lwjgl.opengl.GL11C;

/**
 * The few raw GL calls of the stencil backend that need error handling of their own.
 */
final class GlStencilGl {

	/** Drains the GL error queue, so a following glGetError reports only the next call. */
	void clearGlErrorsSilently() {
		for (int i = 0; i < 16 && GL11C.glGetError() != GL11C.GL_NO_ERROR; i++) {
		}
	}

	/** The first pending GL error, or GL_NO_ERROR; the rest of the queue is drained. */
	int takeError() {
		int error = GL11C.glGetError();
		clearGlErrorsSilently();
		return error;
	}
}

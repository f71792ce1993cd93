package dev.loki.lovisual.render.engine.rhi.backend.gl.clip;

import com.mojang.blaze3d.textures.GpuTextureView;

import org.lwjgl.opengl.GL11C;

/**
 * Applies and resets the raw GL stencil state of a shape clip: WRITE marks the clip shape with the
 * reference, TEST draws only where the stencil equals it, RESTORE puts the marked area back to 0.
 */
final class GlStencilNativeState {

	enum Mode {
		DISABLED,
		WRITE,
		RESTORE,
		TEST
	}

	static String describeView(GpuTextureView view) {
		if (view == null) {
			return "<none>";
		}
		return view.texture().getLabel() + "@" + view.getWidth(0) + "x" + view.getHeight(0);
	}

	/** Whether apply changed the GL state since the last reset. */
	private boolean applied;

	void apply(Mode mode, int reference) {
		if (mode == Mode.DISABLED) {
			resetNativeState();
			return;
		}
		applied = true;
		GL11C.glEnable(GL11C.GL_STENCIL_TEST);
		if (mode == Mode.TEST) {
			GL11C.glStencilMask(0);
			GL11C.glStencilFunc(GL11C.GL_EQUAL, reference, 0xFF);
			GL11C.glStencilOp(GL11C.GL_KEEP, GL11C.GL_KEEP, GL11C.GL_KEEP);
			GL11C.glColorMask(true, true, true, true);
			return;
		}
		// WRITE and RESTORE only touch the stencil buffer, not the colour.
		GL11C.glStencilMask(0xFF);
		GL11C.glStencilFunc(GL11C.GL_ALWAYS, mode == Mode.WRITE ? reference : 0, 0xFF);
		GL11C.glStencilOp(GL11C.GL_KEEP, GL11C.GL_KEEP, GL11C.GL_REPLACE);
		GL11C.glColorMask(false, false, false, false);
	}

	/** Puts back what apply changed; with nothing applied there is nothing to reset. */
	void resetNativeState() {
		if (!applied) return;
		applied = false;
		GL11C.glDisable(GL11C.GL_STENCIL_TEST);
		GL11C.glStencilMask(0xFF);
		GL11C.glStencilFunc(GL11C.GL_ALWAYS, 0, 0xFF);
		GL11C.glStencilOp(GL11C.GL_KEEP, GL11C.GL_KEEP, GL11C.GL_KEEP);
		GL11C.glColorMask(true, true, true, true);
	}
}

// Stand-in for the game's GUI renderer: the frame's recorded GUI draws, drawn in two ranges around the menu blur.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class GuiRenderer {
    /** The GUI draws of the frame; the stand-in's GUI records none here (the device counts them). */
    private final List<Object> draws = new ArrayList<>();
    private int firstDrawIndexAfterBlur = Integer.MAX_VALUE;
    private final Projection guiProjection = new Projection();
    private final ProjectionMatrixBuffer guiProjectionMatrixBuffer = new ProjectionMatrixBuffer("GUI projection");

    /** Draws the recorded draws into the main target: those before the blur, then those after it. */
    private void draw(GpuBufferSlice dynamicTransforms) {
        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        int blur = Math.min(firstDrawIndexAfterBlur, draws.size());
        executeDrawRange(() -> "GUI before blur", target, dynamicTransforms, 0, blur);
        executeDrawRange(() -> "GUI after blur", target, dynamicTransforms, blur, draws.size());
    }

    private void executeDrawRange(Supplier<String> label, RenderTarget renderTarget, GpuBufferSlice dynamicTransforms, int startDrawIndex, int endDrawIndex) {
    }
}

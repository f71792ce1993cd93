// Stand-in for the game's GUI renderer: draws the elements the GUI collected this frame, in their order, in two ranges
// around the menu blur; each element's vertices count as a draw of its pipeline at the GPU device.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.state.GuiElementRenderState;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class GuiRenderer {
    private final GuiRenderState renderState;
    /** The GUI draws of the frame: the collected elements, in order. */
    private final List<GuiElementRenderState> draws = new ArrayList<>();
    private int firstDrawIndexAfterBlur = Integer.MAX_VALUE;
    private final Projection guiProjection = new Projection();
    private final ProjectionMatrixBuffer guiProjectionMatrixBuffer = new ProjectionMatrixBuffer("GUI projection");

    public GuiRenderer(GuiRenderState renderState) {
        this.renderState = renderState;
    }

    /** Draws what the GUI collected, then clears it for the next frame. */
    public void render(GpuBufferSlice fogBuffer) {
        renderState.forEachElement(draws::add);
        try {
            draw(fogBuffer);
        } finally {
            draws.clear();
            renderState.reset();
        }
    }

    /** Draws the recorded draws into the main target: those before the blur, then those after it. */
    private void draw(GpuBufferSlice fogBuffer) {
        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        int blur = Math.min(firstDrawIndexAfterBlur, draws.size());
        executeDrawRange(() -> "GUI before blur", target, fogBuffer, 0, blur);
        executeDrawRange(() -> "GUI after blur", target, fogBuffer, blur, draws.size());
    }

    private void executeDrawRange(Supplier<String> label, RenderTarget renderTarget, GpuBufferSlice dynamicTransforms, int startDrawIndex, int endDrawIndex) {
        for (int i = startDrawIndex; i < endDrawIndex; i++) {
            GuiElementRenderState element = draws.get(i);
            VertexConsumer.Counting vertices = new VertexConsumer.Counting();
            element.buildVertices(vertices);
            if (vertices.vertices > 0) RenderSystem.getDevice().countDraw(element.pipeline(), vertices.vertices);
        }
    }
}

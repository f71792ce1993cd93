// Stand-in for the game's GUI renderer: first builds the vertices of every element the GUI collected this frame, in
// their order, each into a draw of its own, then draws the draws in two ranges around the menu blur; each draw's
// vertices count as a draw of its pipeline at the GPU device.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class GuiRenderer {
    private final GuiRenderState renderState;
    /** The GUI draws of the frame, opened as the collected elements are built, in order. */
    private final List<Draw> draws = new ArrayList<>();
    private int firstDrawIndexAfterBlur = Integer.MAX_VALUE;
    private final Projection guiProjection = new Projection();
    private final ProjectionMatrixBuffer guiProjectionMatrixBuffer = new ProjectionMatrixBuffer("GUI projection");

    public GuiRenderer(GuiRenderState renderState) {
        this.renderState = renderState;
    }

    /** Builds what the GUI collected, then draws it, then clears it for the next frame. */
    public void render(GpuBufferSlice fogBuffer) {
        try {
            renderState.forEachElement(this::addElementToMesh);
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
            Draw draw = draws.get(i);
            if (draw.vertices().vertices > 0) RenderSystem.getDevice().countDraw(draw.pipeline(), draw.vertices().vertices);
        }
    }

    /** Opens a draw with the element's pipeline, textures and scissor area, and builds the element's vertices into it. */
    private void addElementToMesh(GuiElementRenderState element) {
        Draw draw = new Draw(new VertexConsumer.Counting(), element.pipeline(), element.textureSetup(), element.scissorArea());
        draws.add(draw);
        element.buildVertices(draw.vertices());
    }

    /** One draw: the vertices built into it, and what they are drawn with. */
    private record Draw(VertexConsumer.Counting vertices, RenderPipeline pipeline, TextureSetup textureSetup, ScreenRectangle scissorArea) {
    }
}

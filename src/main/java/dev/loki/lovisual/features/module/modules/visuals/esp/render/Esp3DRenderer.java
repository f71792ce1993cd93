/*
 * Draws ESP 3D boxes around collected player entries. It reads the camera position and asks the
 * collector for entries. It opens one line batch and one triangle batch. It then emits entries
 * from farthest to nearest. Each box gets a filled mesh and an outline whose eight corner colours
 * come from the same gradient. Colour, alpha and gradient settings are read from the ESP module on
 * every call.
 */
package dev.loki.lovisual.features.module.modules.visuals.esp.render;

import dev.loki.lovisual.features.module.modules.visuals.esp.ESP;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspColorUtil;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspEntityCollector;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspModel;
import dev.loki.lovisual.features.module.modules.visuals.esp.shader.EspMeshBuilder;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Esp3DRenderer {
    private Esp3DRenderer() {
    }

    /**
     * Returns without drawing when the module or its 3D box mode is off, when there is no level or
     * player, or when no entries were collected.
     */
    public static void render(ESP esp, Renderer3D r3d, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!esp.isEnabled() || !esp.is3DBox() || mc.level == null || mc.player == null) return;

        Vec3 camPos = mc.gameRenderer.mainCamera().position();
        List<EspModel.RenderEntry> entries = EspEntityCollector.collectPlayerEntries(esp, camPos);
        if (entries.isEmpty()) return;

        // The ESP line width is in effect only while the two batches are created. The finally
        // block restores the previous global value, so the change does not leak into other
        // rendering even if batch creation throws.
        float previousLineWidth = RenderState.lineWidth;
        MeshBuilder lines;
        MeshBuilder tris;
        try {
            RenderState.lineWidth = esp.box3dLineWidth.get().floatValue();
            lines = r3d.batch(LoVisualRenderPipelines.WORLD_COLORED_LINES, Renderer3D.DepthMode.NONE);
            tris = r3d.batch(LoVisualRenderPipelines.WORLD_COLORED, Renderer3D.DepthMode.NONE);
        } finally {
            RenderState.lineWidth = previousLineWidth;
        }

        // Sorts by squared distance, largest first, so nearer boxes are emitted after farther
        // ones. With translucent fills, nearer boxes then layer over farther ones.
        entries.sort(Comparator.comparingDouble(EspModel.RenderEntry::distSq).reversed());
        for (EspModel.RenderEntry entry : entries) {
            Entity entity = entry.entity();
            AABB box = Esp2DRenderer.resolveWorldBox(entity, tickDelta);
            int color = EspEntityCollector.resolve3DColor(entity, entry.color());
            add3DBox(esp, tris, lines, box, color);
        }
    }

    /**
     * Builds both meshes for one box. The fill and the outline share the same per-corner gradient
     * colours and differ only in alpha.
     */
    static void add3DBox(ESP esp, MeshBuilder tris, MeshBuilder lines, AABB box, int argb) {
        // Drops the entry's own alpha. Fill and outline alpha come from the module settings
        // instead.
        int rgb = argb & 0x00FFFFFF;
        int fillAlpha = EspColorUtil.alpha255(esp.box3dFillAlpha.get().floatValue());
        int outlineAlpha = EspColorUtil.alpha255(esp.box3dOutlineAlpha.get().floatValue());
        // Clamps the gradient strength to the range 0 to 2.5. For example, a setting of 3.0
        // becomes 2.5 and -1 becomes 0.
        float gradientStrength = Math.max(0.0F, Math.min(2.5F, esp.box3dGradientStrength.get().floatValue()));

        // Each corner colour is named cXYZ, where each digit is 0 for the min and 1 for the max on
        // that axis. For example, c101 is the corner at maxX, minY, maxZ.
        int c000 = EspColorUtil.boxGradientColor(rgb, box, box.minX, box.minY, box.minZ, fillAlpha, gradientStrength);
        int c001 = EspColorUtil.boxGradientColor(rgb, box, box.minX, box.minY, box.maxZ, fillAlpha, gradientStrength);
        int c010 = EspColorUtil.boxGradientColor(rgb, box, box.minX, box.maxY, box.minZ, fillAlpha, gradientStrength);
        int c011 = EspColorUtil.boxGradientColor(rgb, box, box.minX, box.maxY, box.maxZ, fillAlpha, gradientStrength);
        int c100 = EspColorUtil.boxGradientColor(rgb, box, box.maxX, box.minY, box.minZ, fillAlpha, gradientStrength);
        int c101 = EspColorUtil.boxGradientColor(rgb, box, box.maxX, box.minY, box.maxZ, fillAlpha, gradientStrength);
        int c110 = EspColorUtil.boxGradientColor(rgb, box, box.maxX, box.maxY, box.minZ, fillAlpha, gradientStrength);
        int c111 = EspColorUtil.boxGradientColor(rgb, box, box.maxX, box.maxY, box.maxZ, fillAlpha, gradientStrength);

        EspMeshBuilder.addFilledBox(tris, box, c000, c001, c010, c011, c100, c101, c110, c111);
        // The outline reuses the fill's corner colours with only the alpha replaced, so the edges
        // follow the same gradient as the faces.
        EspMeshBuilder.addOutlineBox(
                lines,
                box,
                EspColorUtil.withAlpha(c000, outlineAlpha),
                EspColorUtil.withAlpha(c001, outlineAlpha),
                EspColorUtil.withAlpha(c010, outlineAlpha),
                EspColorUtil.withAlpha(c011, outlineAlpha),
                EspColorUtil.withAlpha(c100, outlineAlpha),
                EspColorUtil.withAlpha(c101, outlineAlpha),
                EspColorUtil.withAlpha(c110, outlineAlpha),
                EspColorUtil.withAlpha(c111, outlineAlpha)
        );
    }
}

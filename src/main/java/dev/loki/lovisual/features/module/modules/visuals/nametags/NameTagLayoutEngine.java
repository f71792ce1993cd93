package dev.loki.lovisual.features.module.modules.visuals.nametags;

import dev.loki.lovisual.features.module.modules.visuals.nametags.parts.NameTagEquipmentRenderer;
import dev.loki.lovisual.features.module.modules.visuals.nametags.parts.NameTagFaceRenderer;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.world.entity.player.Player;

/** Vertical placement of the tag and the nameplate's box geometry from measured text. */
final class NameTagLayoutEngine {
    private static final float PAD_X = 4.0f;
    private static final float PAD_Y = 2.5f;
    private static final float NAME_GAP = 2.0f;
    private static final float ROW_GAP = 3.0f;
    private static final float DIVIDER_GAP = 3.0f;
    private static final float DIVIDER_W = 1.0f;
    /** Far players get up to this many extra pixels between box and tag, a tenth of a pixel a block. */
    private static final float MAX_DISTANCE_OFFSET = 6.0f;

    private NameTagLayoutEngine() {
    }

    static float computeDistanceOffset(double dist) {
        return (float) Math.min(MAX_DISTANCE_OFFSET, Math.max(0.0, dist * 0.1));
    }

    /** The ESP draws no name section above the box, so the tag needs no extra lift. */
    static int computeEspNameSectionLift(Player player) {
        return 0;
    }

    /** The bottom of the nameplate, just above the box top. */
    static int computeNameY(NameTagModel.ScreenRect rect, int anchorY, float distOffset) {
        return Math.round(Math.min(anchorY, (float) rect.minY()) - NAME_GAP - distOffset);
    }

    /** The top of the armor row: one icon plus a gap above the nameplate row. */
    static int computeItemsY(NameTagModel.ScreenRect rect, int nameY, float distOffset) {
        return Math.round(nameY - 16.0f - PAD_Y * 2 - ROW_GAP - NameTagEquipmentRenderer.equipIconSize() - distOffset * 0.5f);
    }

    static NameTagModel.NameplateLayout buildLayout(NameTags tags, Player player, TextRenderer nameTr, TextRenderer hpTr,
                                                    NameTagModel.LabelInfo label, double dist, int centerX, int nameY,
                                                    int totemPopCount, float totemPopAnim) {
        float textH = (float) nameTr.getHeight(false);
        float textW = (float) (nameTr.getWidth(label.nameLine(), false)
                + hpTr.getWidth(" " + label.hp(), false));
        boolean head = NameTagFaceRenderer.shouldRenderPlayerHead(tags, player);
        float bgH = textH + PAD_Y * 2;
        float headSize = head ? textH + 1.0f : 0.0f;
        float headPart = head ? headSize + DIVIDER_GAP * 2 + DIVIDER_W : 0.0f;
        boolean badge = totemPopCount > 0 && totemPopAnim > 0.001f;
        float iconSize = bgH - 4.0f;
        float badgeW = badge ? DIVIDER_GAP * 2 + DIVIDER_W + iconSize + 2.0f
                + (float) hpTr.getWidth("x" + totemPopCount, false) * 0.72f : 0.0f;
        float bgW = PAD_X * 2 + headPart + textW + badgeW;
        float bgX = centerX - bgW / 2.0f;
        float bgY = nameY - bgH;
        float headX = bgX + PAD_X;
        float headY = bgY + (bgH - headSize) / 2.0f;
        float dividerX = headX + headSize + DIVIDER_GAP;
        float textX = bgX + PAD_X + headPart;
        float textEnd = textX + textW;
        float divH = bgH * 0.6f;
        float divY = bgY + (bgH - divH) / 2.0f;
        return new NameTagModel.NameplateLayout(bgX, bgY, bgW, bgH, head, headX, headY, headSize,
                dividerX, divY, DIVIDER_W, divH,
                badge, textEnd + DIVIDER_GAP, divY, DIVIDER_W, divH,
                textEnd + DIVIDER_GAP * 2 + DIVIDER_W, bgY + 2.0f, bgH - 4.0f, iconSize,
                textX, bgY + PAD_Y);
    }
}

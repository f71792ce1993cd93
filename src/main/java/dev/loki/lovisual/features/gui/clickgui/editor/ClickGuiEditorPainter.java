/*
 * Lays out and draws the modal multi-line text editor from the geometry and text held on a
 * ClickGuiTextEditorState. render recomputes the layout on every call and writes the modal, text
 * area and button rectangles back onto the state. Those rectangles are then used for hover checks
 * here. The buffer is split into lines and drawn inside a scissor. Each line gets its selection
 * highlight, then its text, then the caret, followed by a scrollbar and the Cancel and Save
 * buttons outside the clip.
 */
package dev.loki.lovisual.features.gui.clickgui.editor;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

final class ClickGuiEditorPainter {
    private final ClickGuiTextEditorState owner;
    private final ClickGuiEditorCaret caret;

    ClickGuiEditorPainter(ClickGuiTextEditorState owner, ClickGuiEditorCaret caret) {
        this.owner = owner;
        this.caret = caret;
    }

    /**
     * The modal is fixed at 360 by 240 and clamped 12 px inside the framebuffer. With anchorX 1000
     * and anchorW 200, modalX is 1000 - 360 + 200 + 12 = 852, so the right edge sits 12 px past
     * the anchor's right edge. The text area is 240 - 42 - 24 = 174 tall. Save sits at modalX +
     * 262 and modalY + 202, and Cancel 78 px to its left.
     */
    void layout(int fbw, int fbh) {
        float margin = 12.0F;
        float w = 360.0F;
        float h = 240.0F;
        float p = 14.0F;
        owner.modalX = ClickGuiEditorCaret.clamp(owner.anchorX - w + owner.anchorW + margin, margin, fbw - w - margin);
        owner.modalY = ClickGuiEditorCaret.clamp(owner.anchorY - h / 2.0F, margin, fbh - h - margin);
        owner.textX = owner.modalX + p;
        owner.textY = owner.modalY + 58.0F;
        owner.textW = w - p * 2.0F;
        owner.textH = h - p * 3.0F - 24.0F;
        owner.saveW = 70.0F;
        owner.saveH = 24.0F;
        owner.saveX = owner.modalX + w - p - owner.saveW - 14.0F;
        owner.saveY = owner.modalY + h - p - owner.saveH;
        owner.cancelW = 70.0F;
        owner.cancelH = 24.0F;
        owner.cancelX = owner.saveX - owner.cancelW - 8.0F;
        owner.cancelY = owner.saveY;
    }

    /**
     * Layout runs inside render so the modal follows the anchor and framebuffer size each frame.
     * The -1 split limit keeps trailing empty lines, so a caret after a final newline still has a
     * line to sit on. Scroll is added to the Y position while the scrollbar reads it as -scroll,
     * so scrolled-down content corresponds to negative values.
     */
    void render(int fbw, int fbh) {
        layout(fbw, fbh);
        float w = 360.0F;
        float h = 240.0F;
        float tp = ClickGuiEditorCaret.PAD;
        float lh = ClickGuiEditorCaret.LINE_H;
        ClickGuiRenderer.drawRoundedRect(owner.modalX, owner.modalY, w, h, 12.0F, Theme.theme().windowBg());
        ClickGuiRenderer.drawRoundedRectStroke(owner.modalX, owner.modalY, w, h, 12.0F, 1.2F, Theme.theme().windowStroke());
        TextRenderer titleFont = ClickGuiRenderer.getOnestMedium();
        ClickGuiRenderer.drawText(titleFont, owner.title, owner.modalX + 14.0F, owner.modalY + 12.0F, 16.0F, Theme.theme().textPrimary(), false);
        if (!owner.singleLine) {
            ClickGuiRenderer.drawText(titleFont, "One entry per line", owner.modalX + 14.0F, owner.modalY + 30.0F, 12.0F, Theme.theme().textMuted(), false);
        }
        ClickGuiRenderer.drawRoundedRect(owner.textX, owner.textY, owner.textW, owner.textH, 8.0F, Theme.theme().surface());
        ClickGuiRenderer.drawRoundedRectStroke(owner.textX, owner.textY, owner.textW, owner.textH, 8.0F, 1.0F, Theme.theme().strokeSoft());
        String[] lines = owner.buffer.toString().split("\\n", -1);
        float fontSize = ClickGuiEditorCaret.FONT_SIZE;
        float viewX = owner.textX + tp - owner.scrollX;
        float viewY = owner.textY + tp + owner.scroll;
        float lineTop = viewY;
        float scissorX = owner.textX + tp;
        float scissorY = owner.textY + tp;
        float scissorW = owner.textW - tp * 2.0F;
        float scissorH = owner.textH - tp * 2.0F;
        boolean clipped = ScissorFunction.pushRaw(scissorX, scissorY, scissorW, scissorH);
        int globalOffset = 0;
        for (int idx = 0; idx < lines.length; idx++) {
            String line = lines[idx];
            drawSelectionForLine(line, globalOffset, viewX, lineTop, fontSize, tp, lh);
            float textYLine = lineTop + (lh - ClickGuiRenderer.textHeight(titleFont, fontSize)) * 0.5F;
            ClickGuiRenderer.drawText(titleFont, line, viewX, textYLine, fontSize, Theme.theme().textPrimary(), false);
            lineTop += lh;
            globalOffset += line.length();
            if (idx < lines.length - 1) {
                globalOffset++;
            }
        }
        drawCaret(lines, viewX, viewY, titleFont, fontSize, lh);
        // The scissor is popped only when the push reported a clip, keeping the clip stack
        // balanced.
        if (clipped) {
            ScissorFunction.pop();
        }
        drawScrollbar(scissorX, scissorY, scissorW, scissorH, lines.length * lh);
        drawFooter(titleFont);
    }

    /**
     * The selection may run in either direction and its end index is inclusive, hence the +1. With
     * start 4 and end 1 the range is [1, 5). On line "cd" at offset 3 that clips to columns 0 to
     * 2. Columns become pixels by measuring the prefix width, and the width is kept at least 1 px.
     */
    private void drawSelectionForLine(String line, int globalOffset, float viewX, float lineTop,
                                      float fontSize, float tp, float lh) {
        if (!owner.selection.appliesToLine(0) || !owner.selection.hasRange()) {
            return;
        }
        int selStart = Math.min(owner.selection.start(), owner.selection.end());
        int selEnd = Math.max(owner.selection.start(), owner.selection.end()) + 1;
        int selA = Math.max(globalOffset, selStart);
        int selB = Math.min(globalOffset + line.length(), selEnd);
        if (selB <= selA) {
            return;
        }
        int colA = selA - globalOffset;
        int colB = selB - globalOffset;
        float x0 = viewX + ClickGuiRenderer.textWidth(ClickGuiRenderer.getOnestMedium(), ClickGuiEditorCaret.safeSubstring(line, 0, colA), fontSize);
        float x1 = viewX + ClickGuiRenderer.textWidth(ClickGuiRenderer.getOnestMedium(), ClickGuiEditorCaret.safeSubstring(line, 0, colB), fontSize);
        ClickGuiRenderer.drawRoundedRect(x0, lineTop, Math.max(1.0F, x1 - x0), lh, 3.0F, Theme.theme().accentSoft());
    }

    /**
     * caretLineAndColumn gives line and column. A line index past the end falls back to an empty
     * line so the caret draws at its left edge. The caret is drawn only while the 500 ms blink
     * phase is on.
     */
    private void drawCaret(String[] lines, float viewX, float viewY, TextRenderer font, float fontSize, float lh) {
        int[] pos = ClickGuiEditorCaret.caretLineAndColumn(lines, owner.caret);
        float caretLineTop = viewY + pos[0] * lh;
        String caretLine = pos[0] < lines.length ? lines[pos[0]] : "";
        float caretOffsetX = ClickGuiRenderer.textWidth(font, ClickGuiEditorCaret.safeSubstring(caretLine, 0, pos[1]), fontSize);
        float cx = viewX + caretOffsetX;
        if (AnimationUtility.blink(500L)) {
            ClickGuiRenderer.drawLine(cx, caretLineTop + 2.0F, cx, caretLineTop + lh - 2.0F, Theme.theme().textPrimary());
        }
    }

    /**
     * The scrollbar is hidden when the content fits, within 0.5 px. The thumb is proportional with
     * an 18 px minimum. For content 300 in a 150 view, the thumb is 75 and maxScroll is 150. A
     * scroll of -75 normalises to 0.5, placing the thumb 37.5 px down.
     */
    private void drawScrollbar(float scissorX, float scissorY, float scissorW, float scissorH, float contentHeight) {
        if (contentHeight <= scissorH + 0.5F) {
            return;
        }
        float trackX = scissorX + scissorW - 6.0F;
        float trackY = scissorY;
        float trackW = 4.0F;
        float trackH = scissorH;
        float thumbH = Math.max(18.0F, trackH * (scissorH / contentHeight));
        float maxScroll = contentHeight - scissorH;
        float scrollNorm = ClickGuiEditorCaret.clamp(-owner.scroll / maxScroll, 0.0F, 1.0F);
        float thumbY = trackY + (trackH - thumbH) * scrollNorm;
        ClickGuiRenderer.drawRoundedRect(trackX, trackY, trackW, trackH, 3.0F, Theme.theme().surface());
        ClickGuiRenderer.drawRoundedRect(trackX, thumbY, trackW, thumbH, 3.0F, Theme.theme().strokeSoft());
    }

    /**
     * Hover tests use the rectangles set by layout earlier in the same render. Hovering Save
     * blends the accent 35% toward surfaceHover.
     */
    private void drawFooter(TextRenderer font) {
        float mx = ClickGuiRenderer.getMouseX();
        float my = ClickGuiRenderer.getMouseY();
        boolean hoverCancel = ClickGuiEditorCaret.inside(mx, my, owner.cancelX, owner.cancelY, owner.cancelW, owner.cancelH);
        boolean hoverSave = ClickGuiEditorCaret.inside(mx, my, owner.saveX, owner.saveY, owner.saveW, owner.saveH);
        int cancelFill = hoverCancel ? Theme.theme().surfaceHover() : Theme.theme().surface();
        int saveFill = hoverSave
                ? ClickGuiRenderer.mixColor(Theme.theme().accent(), Theme.theme().surfaceHover(), 0.35F)
                : Theme.theme().accent();
        ClickGuiRenderer.drawRoundedRect(owner.cancelX, owner.cancelY, owner.cancelW, owner.cancelH, 8.0F, cancelFill);
        ClickGuiRenderer.drawRoundedRectStroke(owner.cancelX, owner.cancelY, owner.cancelW, owner.cancelH, 8.0F, 1.05F, Theme.theme().strokeSoft());
        ClickGuiRenderer.drawText(font, "Cancel", owner.cancelX + 14.0F, owner.cancelY + (owner.cancelH - ClickGuiRenderer.textHeight(font, 14.0F)) * 0.5F, 14.0F, Theme.theme().textPrimary(), false);
        ClickGuiRenderer.drawRoundedRect(owner.saveX, owner.saveY, owner.saveW, owner.saveH, 8.0F, saveFill);
        ClickGuiRenderer.drawRoundedRectStroke(owner.saveX, owner.saveY, owner.saveW, owner.saveH, 8.0F, 1.05F, Theme.theme().strokeSoft());
        ClickGuiRenderer.drawText(font, "Save", owner.saveX + 20.0F, owner.saveY + (owner.saveH - ClickGuiRenderer.textHeight(font, 14.0F)) * 0.5F, 14.0F, Theme.theme().textPrimary(), false);
    }
}

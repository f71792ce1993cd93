/*
 * Supplies the click GUI's text renderers, creating each one on first request and caching it in a
 * static field on ClickGuiRenderer so later calls reuse the same object. Each renderer comes from
 * Fonts.renderer with a font name, the Regular type and another TextRenderer as third argument.
 * Inter Medium is built on Inter Regular and Onest Bold on Inter Medium, so the getters can
 * trigger one another.
 */
package dev.loki.lovisual.features.gui.clickgui.font;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/* lazily created click GUI font renderers */
public final class ClickGuiFonts {

    private ClickGuiFonts() {}

    public static TextRenderer getInterRegular() {
        if (ClickGuiRenderer.interRegular == null) {
            ClickGuiRenderer.interRegular = Fonts.renderer("Inter", FontInfo.Type.Regular, TextRenderer.get());
        }
        return ClickGuiRenderer.interRegular;
    }

    /**
     * Unlike the font getters this creates nothing; it returns whatever ClickGuiRenderer.renderer
     * currently holds.
     */
    public static Renderer2D currentRenderer() {
        return ClickGuiRenderer.renderer;
    }

    public static TextRenderer getInterMedium() {
        if (ClickGuiRenderer.interMedium == null) {
            // Passing getInterRegular() means the first call here may also create and cache the
            // Inter Regular renderer.
            ClickGuiRenderer.interMedium = Fonts.renderer("InterMedium", FontInfo.Type.Regular, getInterRegular());
        }
        return ClickGuiRenderer.interMedium;
    }

    public static TextRenderer getOnestMedium() {
        if (ClickGuiRenderer.onestMedium == null) {
            ClickGuiRenderer.onestMedium = Fonts.renderer("OnestMedium", FontInfo.Type.Regular, TextRenderer.get());
        }
        return ClickGuiRenderer.onestMedium;
    }

    public static TextRenderer getOnestBold() {
        if (ClickGuiRenderer.onestBold == null) {
            // Goes through getInterMedium(), so a first call on a fresh cache builds up to three
            // renderers: Inter Regular, Inter Medium, then Onest Bold.
            ClickGuiRenderer.onestBold = Fonts.renderer("OnestBold", FontInfo.Type.Regular, getInterMedium());
        }
        return ClickGuiRenderer.onestBold;
    }

    public static TextRenderer getMonsterratRegular() {
        if (ClickGuiRenderer.monsterratRegular == null) {
            ClickGuiRenderer.monsterratRegular = Fonts.renderer("Monsterrat", FontInfo.Type.Regular, TextRenderer.get());
        }
        return ClickGuiRenderer.monsterratRegular;
    }
}

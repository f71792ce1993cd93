/*
 * Paints a single account card and the active-account panel from AccountConfig data. Hover, active
 * and press levels are read by account name from animation maps owned by the AltCardsRenderer
 * passed in as owner, so this class itself keeps only the config and two text renderers. A missing
 * map entry reads as 0, which draws the resting look. Heads use an entry's own skin when it has
 * one, else a lookup by name.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt.render.cards;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.AccountEntry;
import dev.loki.lovisual.features.account.SkinManager;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.player.PlayerHeadRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Draws one account card (91.2 high: head, name, offline/Microsoft tag, date, pin and delete
 * buttons) and the bottom-left active-account panel. Button geometry matches
 * AltCardsRenderer.handleClick.
 */
final class AltCardRenderer {
    /**
     * Card height; the pin and delete buttons sit from its bottom edge upward.
     */
    private static final float CARD_H = 91.2F;
    /**
     * Side of the square pin and delete buttons.
     */
    private static final float BTN = 27.36F;

    private final AccountConfig accountConfig;
    private final TextRenderer titleRenderer;
    private final TextRenderer bodyRenderer;

    /**
     * Only the config and the title and body renderers are kept.
     */
    AltCardRenderer(AccountConfig accountConfig, TextRenderer titleRenderer, TextRenderer bodyRenderer,
                    TextRenderer menuIconRenderer, TextRenderer guiIconRenderer) {
        this.accountConfig = accountConfig;
        this.titleRenderer = titleRenderer;
        this.bodyRenderer = bodyRenderer;
    }

    /**
     * The active account, or the game's own user name when none is set.
     */
    void drawActivePanel(GuiGraphicsExtractor ctx, float x, float y, AltUiMetrics.PanelColors c) {
        AltUiMetrics.draw(titleRenderer, AltUiMetrics.tr("screen.lovisual.alt_manager.active_account"), x + 18.24F, y + 15.96F, 0.858F, c.title());
        String name = accountConfig.getActiveAccountName();
        // When no account is active, the client's user name is shown. Without a client or a user
        // it becomes "", which still passes through the head and ellipsize calls.
        if (AccountConfig.isBlank(name)) {
            Minecraft mc = Minecraft.getInstance();
            name = mc != null && mc.getUser() != null ? mc.getUser().getName() : "";
        }
        float headY = y + 54.72F;
        drawHead(ctx, name, null, x + 18.24F, headY, 54.72F, c);
        // Head is 54.72 wide at x + 18.24, so text at x + 86.64 leaves a 13.68 gap. The name is
        // cut to fit 130.
        AltUiMetrics.draw(titleRenderer, AltUiMetrics.ellipsize(titleRenderer, name, 0.858F, 130.0F), x + 86.64F, headY + 6.84F, 0.858F, c.title());
        // An active name that no saved entry matches, such as the fallback user name, is labelled
        // offline.
        AccountEntry active = findByName(name);
        String tag = active != null && active.isMicrosoft()
                ? AltUiMetrics.tr("screen.lovisual.alt_manager.mode.microsoft")
                : AltUiMetrics.tr("screen.lovisual.alt_manager.mode.offline");
        AltUiMetrics.draw(bodyRenderer, tag, x + 86.64F, headY + 31.92F, 0.68899995F, c.muted());
    }

    void renderCard(AltCardsRenderer owner, GuiGraphicsExtractor ctx, AccountEntry entry, float mouseX, float mouseY,
                    float x, float y, float w, float listY, float listH, AltUiMetrics.PanelColors c) {
        String key = entry.getName();
        // Every map read is eased, so a raw 0.5 becomes 0.875.
        float hover = AnimationUtility.easeOutCubic(owner.cardHoverAnims.getOrDefault(key, 0.0F));
        float active = AnimationUtility.easeOutCubic(owner.cardActiveAnims.getOrDefault(key, 0.0F));
        float press = AnimationUtility.easeOutCubic(owner.cardPressAnims.getOrDefault(key, 0.0F));
        // Blend toward the hover surface peaks at 0.7 (hover 1, press 1). withAlpha replaces the
        // frame's fade alpha with fixed 150 and 190.
        int fillTop = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(c.surface(), 150), AltUiMetrics.withAlpha(c.surfaceHover(), 190), hover * 0.5F + press * 0.2F);
        // Ranges from 0.2 toward the dark base at rest to 0.5 for the active account.
        int fillBottom = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(c.surface(), 140), AltUiMetrics.withAlpha(0xFF0D1118, 185), 0.2F + active * 0.3F);
        // Reaches 0.9 toward accentSoft on an active, hovered card.
        int stroke = HudRenderUtil.mixColor(c.stroke(), c.accentSoft(), active * 0.75F + hover * 0.15F);
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, CARD_H, 11.4F, 1.0F, fillTop, fillTop, fillBottom, fillBottom);
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, CARD_H, 11.4F, 1.0F, 0.8F, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04F), stroke, 90.0F);

        drawHead(ctx, key, entry.getSkin(), x + 13.68F, y + 13.68F, 63.84F, c);
        float textX = x + 91.2F;
        // Width left for the name: text starts 91.2 in and 86.64 is kept free on the right for the
        // two buttons.
        AltUiMetrics.draw(titleRenderer, AltUiMetrics.ellipsize(titleRenderer, key, 0.858F, w - 91.2F - 86.64F), textX, y + 15.96F, 0.858F, c.title());
        String tag = entry.isMicrosoft()
                ? AltUiMetrics.tr("screen.lovisual.alt_manager.mode.microsoft")
                : AltUiMetrics.tr("screen.lovisual.alt_manager.mode.offline");
        AltUiMetrics.draw(bodyRenderer, tag, textX, y + 41.04F, 0.68899995F, entry.isMicrosoft() ? c.accent() : c.muted());
        if (!AccountConfig.isBlank(entry.getDate())) {
            AltUiMetrics.draw(bodyRenderer, entry.getDate(), textX, y + 61.56F, 0.63699996F, c.mutedLabel());
        }

        // With CARD_H 91.2 and BTN 27.36 this is y + 52.44, leaving an 11.4 margin under the
        // buttons.
        float btnY = y + CARD_H - BTN - 11.4F;
        float pinHover = AnimationUtility.easeOutCubic(owner.pinHoverAnims.getOrDefault(key, 0.0F));
        float pinPress = AnimationUtility.easeOutCubic(owner.pinPressAnims.getOrDefault(key, 0.0F));
        // Pin spans x + w - 72.96 to x + w - 45.6, which leaves a 6.84 gap before the delete
        // button.
        float pinX = x + w - 54.72F - 18.24F;
        renderButton(pinX, btnY, pinHover, pinPress, entry.isPinned() ? c.accentSoft() : c.stroke(), c);
        // A pinned account shows a filled dot, an unpinned one a ring.
        if (entry.isPinned()) Renderer2D.COLOR.circle(pinX + BTN * 0.5F, btnY + BTN * 0.5F - pinPress * 1.14F, 4.56F, c.accent());
        else Renderer2D.COLOR.circleStroke(pinX + BTN * 0.5F, btnY + BTN * 0.5F - pinPress * 1.14F, 4.56F, 1.14F, c.muted());

        float delHover = AnimationUtility.easeOutCubic(owner.deleteHoverAnims.getOrDefault(key, 0.0F));
        float delPress = AnimationUtility.easeOutCubic(owner.deletePressAnims.getOrDefault(key, 0.0F));
        // Delete button's right edge keeps an 11.4 margin to the card edge.
        float delX = x + w - BTN - 11.4F;
        // Border and X icon both blend toward red with delete hover. A press lifts the icon by up
        // to 1.14.
        renderButton(delX, btnY, delHover, delPress, HudRenderUtil.mixColor(c.stroke(), AltUiMetrics.withAlpha(0x8C5054, 235), delHover), c);
        int xColor = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(0xD0A0A0, 255), AltUiMetrics.withAlpha(0xFFB2B2, 255), delHover);
        Renderer2D.COLOR.svg("x", delX + 6.84F, btnY + 6.84F - delPress * 1.14F, 13.68F, 13.68F, SvgRenderOptions.overrideColor(xColor));
    }

    private static void renderButton(float x, float y, float hover, float press, int stroke, AltUiMetrics.PanelColors c) {
        // Fill blends toward the hover surface by up to 0.8 (hover 0.6 plus press 0.2).
        int fill = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(c.surface(), 170), AltUiMetrics.withAlpha(c.surfaceHover(), 210), hover * 0.6F + press * 0.2F);
        Renderer2D.COLOR.roundedRect(x, y, BTN, BTN, 6.84F, 1.0F, fill);
        Renderer2D.COLOR.roundedRectStroke(x, y, BTN, BTN, 6.84F, 0.5F, stroke);
    }

    private static void drawHead(GuiGraphicsExtractor ctx, String name, Identifier skin, float x, float y, float size,
                                 AltUiMetrics.PanelColors c) {
        // A null skin, as passed by drawActivePanel, falls back to a lookup by name.
        Identifier texture = skin != null ? skin : SkinManager.getSkin(name);
        // White tint takes the title colour's alpha, so the head fades in with the text.
        PlayerHeadRenderer.drawRounded(ctx, x, y, size, 9.12F, texture, new RenderColor(AltUiMetrics.withAlpha(0xFFFFFF, c.title() >>> 24)),
                true, new RenderColor(c.strokeSoft()), 0.8F, false);
    }

    /**
     * Returns the first case-insensitive match in sorted order, or null when there is none.
     */
    private AccountEntry findByName(String name) {
        for (AccountEntry entry : accountConfig.getSortedAccounts()) {
            if (entry.getName().equalsIgnoreCase(name)) return entry;
        }
        return null;
    }
}

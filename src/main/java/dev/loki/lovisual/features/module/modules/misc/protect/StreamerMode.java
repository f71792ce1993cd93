package dev.loki.lovisual.features.module.modules.misc.protect;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.util.text.mask.NameMasker;

import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;

/**
 * Shows an alias instead of sensitive text, for screenshots and streams:
 * chat text is masked through {@link NameMasker} (optionally with a list of
 * server words), and other players' skins can be hidden ({@link #hideSkin}).
 */
@ModuleInfo(id = "streamermode", displayName = "Streamer Mode", aliases = {"streamermode", "streamer"}, category = ModuleCategory.MISC)
public class StreamerMode extends dev.loki.lovisual.features.module.core.Module {

    private static final String SETTING_ALIAS = "alias";
    private static final String SETTING_MASK_CHAT = "mask_chat";
    private static final String SETTING_MASK_SERVER_WORDS = "mask_server_words";
    private static final String SETTING_HIDE_SKINS = "hide_skins";

    private final StringValue alias = text("streamerModeAlias", SETTING_ALIAS, "Player");
    private final BooleanValue maskChat = bool("streamerModeMaskChat", SETTING_MASK_CHAT, true);
    // The word list only matters when chat is filtered at all.
    private final BooleanValue maskServerWords = visibleWhen(bool("streamerModeMaskServerWords", SETTING_MASK_SERVER_WORDS, true), maskChat::get);
    private final BooleanValue hideSkins = bool("streamerModeHideSkins", SETTING_HIDE_SKINS, true);

    /**
     * The masker used while the chat filter runs; built on first use, rebuilt when the alias or
     * word switch changes, and dropped when the module is disabled.
     */
    private volatile NameMasker cachedMasker;
    /** The alias and word switch that {@link #cachedMasker} was built with. */
    private String cachedAlias;
    private boolean cachedServerWords;

    @Override
    public void onDisable() {
        cachedMasker = null;
    }

    /** Whether skins should be hidden: module enabled and the skin switch on. */
    public boolean shouldHideSkins() {
        return isEnabled() && hideSkins.get();
    }

    /** Whether chat text should be masked: module enabled and the chat switch on. */
    public boolean shouldMaskChat() {
        return isEnabled() && maskChat.get();
    }

    /** The live masker while the chat filter runs, otherwise null. */
    public static NameMasker activeMasker() {
        StreamerMode module = Modules.get(StreamerMode.class);
        // A missing module or the chat switch being off yields null, and callers then return text
        // unchanged.
        return module != null && module.shouldMaskChat() ? module.masker() : null;
    }

    /** Masks {@code text} with the active masker, or returns it unchanged when the chat filter is off. */
    public static String maskText(String text) {
        if (text == null) {
            return null;
        }
        NameMasker masker = activeMasker();
        return masker == null ? text : masker.mask(text);
    }

    /**
     * The Component face of the chat filter: literal parts are masked, styles
     * kept verbatim, siblings rewritten recursively.
     */
    public static Component protectComponent(Component text) {
        if (text == null) {
            return null;
        }
        NameMasker masker = activeMasker();
        if (masker == null) {
            return text;
        }
        ComponentContents contents = text.getContents();
        MutableComponent result;
        if (contents instanceof PlainTextContents plain) {
            String replaced = masker.mask(plain.text());
            // Unchanged text keeps the original contents object instead of a fresh literal.
            result = replaced.equals(plain.text())
                    ? MutableComponent.create(contents).withStyle(text.getStyle())
                    : Component.literal(replaced).withStyle(text.getStyle());
        } else {
            // Same rule as NameProtect: non-literal leaves keep their
            // contents verbatim, only literal text is masked.
            result = MutableComponent.create(contents).withStyle(text.getStyle());
        }
        for (Component child : text.getSiblings()) {
            // Each child call looks up activeMasker again, so one rewrite may mix results if the
            // filter turns off midway.
            result.append(protectComponent(child));
        }
        return result;
    }

    private NameMasker masker() {
        NameMasker masker = cachedMasker;
        String currentAlias = alias.get();
        boolean serverWords = maskServerWords.get();
        if (masker == null || !Objects.equals(currentAlias, cachedAlias) || serverWords != cachedServerWords) {
            // The word list is fixed. Each word appears in Latin and Cyrillic forms, and it is
            // empty when the switch is off.
            List<String> words = serverWords
                    ? List.of("anarchy", "анархия", "hitech", "хайтек", "magic", "магия",
                        "vanilla", "ванил", "skyblock", "скайблок")
                    : List.of();
            masker = new NameMasker(currentAlias, words);
            cachedAlias = currentAlias;
            cachedServerWords = serverWords;
            cachedMasker = masker;
        }
        return masker;
    }

    /** The render-site decision for skins: hidden while enabled, except your own. */
    public static boolean hideSkin(boolean enabled, boolean isSelf) {
        // This check reads no module state. The caller supplies enabled, for example from
        // shouldHideSkins().
        return enabled && !isSelf;
    }
}

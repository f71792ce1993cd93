package dev.loki.lovisual.util.text.mask;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Masks player names and the given words in chat text with an alias. Player names are those of
 * the players in the client's level, the local player among them; words match anywhere, ignoring
 * case, so "анархия" also masks "Анархия-1".
 */
public final class NameMasker {
    private final String alias;
    private final Pattern words;

    public NameMasker(String alias, List<String> words) {
        this.alias = alias == null ? "" : alias;
        StringBuilder alt = new StringBuilder();
        for (String w : words == null ? List.<String>of() : words) {
            if (w == null || w.isBlank()) continue;
            if (alt.length() > 0) alt.append('|');
            alt.append(Pattern.quote(w.toLowerCase(Locale.ROOT)));
        }
        this.words = alt.length() == 0 ? null
                : Pattern.compile(alt.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    public String mask(String text) {
        if (text == null || text.isEmpty()) return text;
        NameProtector names = new NameProtector();
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.level != null) {
            for (Player player : mc.level.players()) {
                names.put(player.getGameProfile().name(), alias);
            }
        }
        String out = names.replace(text);
        if (words != null) {
            out = words.matcher(out).replaceAll(Matcher.quoteReplacement(alias));
        }
        return out;
    }
}

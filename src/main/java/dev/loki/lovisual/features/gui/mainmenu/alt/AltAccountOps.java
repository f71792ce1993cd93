package dev.loki.lovisual.features.gui.mainmenu.alt;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.AccountEntry;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Offline-account actions of the alt manager and its status-text clean-up.
 */
public final class AltAccountOps {

    private static final String[] FIRST = {"Swift", "Quiet", "Lucky", "Frost", "Amber", "Pixel", "Shadow", "Brave"};
    private static final String[] SECOND = {"Fox", "Wolf", "Raven", "Miner", "Storm", "Blade", "Otter", "Hawk"};

    private AltAccountOps() {
    }

    /**
     * Adds and saves an offline account. A name that is not 3 to 16 letters, digits or
     * underscores, or that is already saved, is refused with null.
     */
    public static AccountEntry addAccount(AccountConfig cfg, String nickname) {
        String name = AccountConfig.normalizeName(nickname);
        if (!name.matches("[A-Za-z0-9_]{3,16}")) return null;
        return cfg.addOfflineAccount(name);
    }

    /**
     * A word pair with a number, e.g. "SwiftFox482", that no saved account uses yet.
     */
    public static String generateRandomNickname(AccountConfig cfg) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        while (true) {
            String name = FIRST[random.nextInt(FIRST.length)] + SECOND[random.nextInt(SECOND.length)] + random.nextInt(1000);
            if (cfg.getSortedAccounts().stream().noneMatch(e -> e.getName().equalsIgnoreCase(name))) return name;
        }
    }

    /**
     * Collapses runs of whitespace (line breaks included) into one space and trims; null gives "".
     */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }
}

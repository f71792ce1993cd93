package dev.loki.lovisual.features.account;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * List and index maintenance for AccountConfig's entries. The index maps the normalized,
 * lower-cased name to its entry.
 */
final class AccountStore {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private AccountStore() {
    }

    static AccountEntry findByName(AccountConfig cfg, String name) {
        return cfg.index.get(key(name));
    }

    /**
     * Appends a new entry; a blank date becomes today's. The caller saves.
     */
    static AccountEntry addAccount(AccountConfig cfg, String name, String date, Identifier skin) {
        AccountEntry entry = new AccountEntry(AccountConfig.normalizeName(name),
                AccountConfig.isBlank(date) ? LocalDate.now().format(DATE) : date, skin);
        cfg.accounts.add(entry);
        cfg.index.putIfAbsent(key(entry.getName()), entry);
        return entry;
    }

    /**
     * Rebuilds the index from the list, e.g. after a login renamed an entry. The first of two
     * same-named entries wins.
     */
    static void reindex(AccountConfig cfg) {
        cfg.index.clear();
        for (AccountEntry entry : cfg.accounts) {
            cfg.index.putIfAbsent(key(entry.getName()), entry);
        }
    }

    private static String key(String name) {
        return AccountConfig.normalizeName(name).toLowerCase(Locale.ROOT);
    }
}

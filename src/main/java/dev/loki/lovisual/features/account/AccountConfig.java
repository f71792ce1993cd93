package dev.loki.lovisual.features.account;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.util.session.MicrosoftSessionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * The saved accounts (config "accounts") and the active one. {@link #applyActiveSession} restores
 * the active account's game session; the active-account and authorization methods delegate to
 * AccountSession.
 */
public final class AccountConfig implements JsonConfigObject, ConfigNameProvider {

    public static final AccountConfig INSTANCE = new AccountConfig();

    final List<AccountEntry> accounts = new ArrayList<>();
    final Map<String, AccountEntry> index = new HashMap<>();
    final StringValue activeAccountName = new StringValue("activeAccountName", "");
    final StringValue activeAccountDate = new StringValue("activeAccountDate", "");
    final StringValue activeAccountSkin = new StringValue("activeAccountSkin", "");
    /**
     * Not saved: it is worked out again each time the session is applied.
     */
    String microsoftAuthorizationRequiredName = "";

    /**
     * Base URL of the Microsoft sign-in service; blank means the real Microsoft, Xbox and game
     * hosts.
     */
    private final StringValue microsoftAuthBaseUrl = new StringValue("microsoftAuthBaseUrl", "");
    private final ConfigValue<List<AccountEntry>> accountsValue = new ConfigValue<>("accounts", accounts) {
        @Override
        public Object toJson() {
            return accounts.stream().map(AccountEntry::toJson).toList();
        }

        @Override
        public void fromJson(Object json) {
            if (!(json instanceof Collection<?> list)) return;
            accounts.clear();
            for (Object o : list) {
                AccountEntry entry = o instanceof Map<?, ?> map ? AccountEntry.fromJson(map) : null;
                if (entry != null) accounts.add(entry);
            }
        }
    };

    private AccountConfig() {
        ConfigSerializer.load(this);
        AccountStore.reindex(this);
    }

    /**
     * Restores the active account's game session. Called once the configs are loaded, so a login
     * (which may rotate the refresh token and saves) updates the entries that stay in the list.
     */
    public void applyActiveSession() {
        AccountStore.reindex(this);
        AccountSession.applyActiveSession(this);
    }

    public static AccountConfig get() {
        return INSTANCE;
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    public static String normalizeName(String name) {
        return name == null ? "" : name.trim();
    }

    public static Identifier parseIdentifier(String text) {
        return isBlank(text) ? null : Identifier.tryParse(text.trim());
    }

    public String getMicrosoftAuthBaseUrl() {
        return microsoftAuthBaseUrl.get() == null ? "" : microsoftAuthBaseUrl.get();
    }

    public void save() {
        AccountStore.reindex(this);
        ConfigSerializer.save(this);
    }

    /**
     * Pinned accounts first; otherwise in the order they were added.
     */
    public List<AccountEntry> getSortedAccounts() {
        List<AccountEntry> sorted = new ArrayList<>(accounts);
        sorted.sort(Comparator.comparing((AccountEntry entry) -> !entry.isPinned()));
        return sorted;
    }

    /**
     * Adds an offline account and saves. Null when the name is blank or already saved (any case).
     */
    public AccountEntry addOfflineAccount(String name) {
        if (isBlank(name) || AccountStore.findByName(this, name) != null) return null;
        AccountEntry entry = AccountStore.addAccount(this, name, "", null);
        save();
        return entry;
    }

    /**
     * Saves a signed-in Microsoft account, updating a saved one of the same name. Null when the
     * login gave no name.
     */
    public AccountEntry addMicrosoftAccount(MicrosoftSessionResult session) {
        if (session == null || isBlank(session.name())) return null;
        AccountEntry entry = AccountStore.findByName(this, session.name());
        if (entry == null) {
            entry = AccountStore.addAccount(this, session.name(), "", null);
        }
        entry.applyMicrosoftSession(session);
        save();
        return entry;
    }

    public void removeAccountBySortedIndex(int i) {
        List<AccountEntry> sorted = getSortedAccounts();
        if (i < 0 || i >= sorted.size()) return;
        AccountEntry entry = sorted.get(i);
        accounts.remove(entry);
        // Deleting the active account also clears the active name; that call saves.
        if (normalizeName(entry.getName()).equalsIgnoreCase(activeAccountName.get())) {
            AccountSession.clearActiveAccount(this);
        } else {
            save();
        }
    }

    public void clearAllAccounts() {
        accounts.clear();
        AccountSession.clearMicrosoftAuthorizationRequired(this);
        AccountSession.clearActiveAccount(this);
    }

    public void setActiveAccount(AccountEntry entry) {
        AccountSession.setActiveAccount(this, entry);
    }

    public String getActiveAccountName() {
        return AccountSession.getActiveAccountName(this);
    }

    public AccountEntry getMicrosoftAuthorizationRequiredAccount() {
        return AccountSession.getMicrosoftAuthorizationRequiredAccount(this);
    }

    @Override
    public String getConfigName() {
        return "accounts";
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return List.of(activeAccountName, activeAccountDate, activeAccountSkin, microsoftAuthBaseUrl, accountsValue);
    }
}

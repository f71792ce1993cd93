/*
 * Switches the game session to a stored account and keeps the active-account fields of
 * AccountConfig in step with it. applySession sends each entry down one of three paths: an offline
 * username change, a Microsoft login with a refresh token, or reuse of the launcher session when
 * no token is stored. Failures on the Microsoft paths are logged and record the entry's name in
 * owner.microsoftAuthorizationRequiredName, which the authorization queries read back. Setting or
 * clearing the active account writes the name, date and skin fields and then saves the owner.
 */
package dev.loki.lovisual.features.account;

import dev.loki.lovisual.util.logging.DebugLog;
import dev.loki.lovisual.util.session.SessionChanger;
import dev.loki.lovisual.util.session.microsoft.auth.MicrosoftAuthService;

import net.minecraft.resources.Identifier;

final class AccountSession {

    private AccountSession() {
    }

    static void applyActiveSession(AccountConfig owner) {
        // A blank stored name means there is no active account, so nothing is applied.
        if (AccountConfig.isBlank(owner.activeAccountName.get())) {
            return;
        }

        AccountEntry entry = AccountStore.findByName(owner, owner.activeAccountName.get());
        if (entry != null) {
            applySession(owner, entry);
        } else {
            // A name that is not in the store gets only a username change, the same as an offline
            // account.
            SessionChanger.changeUsername(owner.activeAccountName.get());
        }
    }

    static void applySession(AccountConfig owner, AccountEntry entry) {
        if (entry == null) {
            return;
        }

        if (!entry.isMicrosoft()) {
            applyOfflineSession(entry);
            return;
        }

        String refreshToken = entry.getMicrosoftRefreshToken();
        // With no refresh token, the launcher session may still be reused; otherwise the entry is
        // flagged as needing authorization.
        if (AccountConfig.isBlank(refreshToken)) {
            applyMicrosoftWithoutToken(owner, entry);
            return;
        }

        applyMicrosoftSession(owner, entry, refreshToken);
    }

    private static void applyOfflineSession(AccountEntry entry) {
        // The change runs asynchronously, and a failure is only logged; it does not flag the
        // account.
        SessionChanger.changeUsername(entry.getName()).exceptionally(t -> {
            DebugLog.error("[AccountConfig] Failed to apply offline account session: " + entry.getName(), t);
            return null;
        });
    }

    private static void applyMicrosoftWithoutToken(AccountConfig owner, AccountEntry entry) {
        // The launcher session is reused only when it matches this entry's name and online UUID.
        // The flag is cleared first and set again if the restore later fails.
        if (SessionChanger.canUseOriginalLauncherSession(entry.getName(), entry.getOnlineUuid())) {
            clearAuthorizationRequired(owner, entry.getName());
            SessionChanger.restoreOriginalLauncherSession(false).exceptionally(t -> {
                DebugLog.error("[AccountConfig] Failed to restore launcher Microsoft session: " + entry.getName(), t);
                markAuthorizationRequired(owner, entry);
                return null;
            });
            return;
        }

        markAuthorizationRequired(owner, entry);
        // The warning key includes the account name, so the warning is tracked separately for each
        // account.
        DebugLog.warnOnce(
                "alt-microsoft-token-empty-" + entry.getName(),
                "[AccountConfig] Microsoft account requires authorization: %s",
                entry.getName()
        );
    }

    private static void applyMicrosoftSession(AccountConfig owner, AccountEntry entry, String refreshToken) {
        // The flag is cleared before the login starts, so the account does not show as needing
        // authorization while the request is pending. The error handler sets the flag again if the
        // login fails.
        clearAuthorizationRequired(owner, entry.getName());
        MicrosoftAuthService.loginWithRefreshToken(refreshToken)
                .thenCompose(session -> {
                    // On success, the entry takes the refreshed session and the active name
                    // follows the name the service returns. The config is saved before the game
                    // session is swapped.
                    entry.applyMicrosoftSession(session);
                    owner.activeAccountName.set(session.name());
                    owner.activeAccountDate.set(entry.getDate() == null ? "" : entry.getDate());
                    owner.save();
                    return SessionChanger.changeSession(session.toLoginData());
                })
                .exceptionally(t -> {
                    DebugLog.error("[AccountConfig] Failed to apply Microsoft account session: " + entry.getName(), t);
                    markAuthorizationRequired(owner, entry);
                    return null;
                });
    }

    static void setActiveAccount(AccountConfig owner, AccountEntry entry) {
        if (entry == null) {
            clearActiveAccount(owner);
            return;
        }

        // Stores the normalized name, and a null date or skin becomes an empty string, so these
        // fields never hold null.
        owner.activeAccountName.set(AccountConfig.normalizeName(entry.getName()));
        owner.activeAccountDate.set(entry.getDate() == null ? "" : entry.getDate());

        Identifier skin = entry.getSkin();
        owner.activeAccountSkin.set(skin == null ? "" : skin.toString());
        // The session is applied before saving. For Microsoft accounts the login finishes
        // asynchronously and saves again on its own.
        applySession(owner, entry);
        owner.save();
    }

    static void setActiveAccount(AccountConfig owner, String name, String date, Identifier skin) {
        String cleanName = AccountConfig.normalizeName(name);
        // A name that normalizes to empty clears the active account instead of creating an entry.
        if (cleanName.isEmpty()) {
            clearActiveAccount(owner);
            return;
        }

        AccountEntry entry = AccountStore.findByName(owner, cleanName);
        if (entry == null) {
            // An unknown name is added as a new entry. A known entry keeps its date and skin
            // unless a non-blank date or non-null skin is passed in.
            entry = AccountStore.addAccount(owner, cleanName, date, skin);
        } else {
            if (!AccountConfig.isBlank(date)) {
                entry.setDate(date);
            }
            if (skin != null) {
                entry.setSkin(skin);
            }
        }

        setActiveAccount(owner, entry);
    }

    static void clearActiveAccount(AccountConfig owner) {
        owner.activeAccountName.set("");
        owner.activeAccountDate.set("");
        owner.activeAccountSkin.set("");
        AccountStore.reindex(owner);
        owner.save();
    }

    static String getActiveAccountName(AccountConfig owner) {
        return owner.activeAccountName.get();
    }

    static String getActiveAccountDate(AccountConfig owner) {
        return owner.activeAccountDate.get();
    }

    static Identifier getActiveAccountSkin(AccountConfig owner) {
        // The skin is stored as a string and parsed back into an Identifier on each read.
        return AccountConfig.parseIdentifier(owner.activeAccountSkin.get());
    }

    static boolean isMicrosoftAuthorizationRequired(AccountConfig owner) {
        return getMicrosoftAuthorizationRequiredAccount(owner) != null;
    }

    static AccountEntry getMicrosoftAuthorizationRequiredAccount(AccountConfig owner) {
        // Returns null when no name is flagged, when the flagged name is not in the store, or when
        // it belongs to an entry that is not a Microsoft account.
        if (AccountConfig.isBlank(owner.microsoftAuthorizationRequiredName)) {
            return null;
        }

        AccountEntry entry = AccountStore.findByName(owner, owner.microsoftAuthorizationRequiredName);
        return entry != null && entry.isMicrosoft() ? entry : null;
    }

    static void clearMicrosoftAuthorizationRequired(AccountConfig owner) {
        owner.microsoftAuthorizationRequiredName = "";
    }

    static void markAuthorizationRequired(AccountConfig owner, AccountEntry entry) {
        // Passing a null entry clears the flag.
        owner.microsoftAuthorizationRequiredName = entry == null ? "" : AccountConfig.normalizeName(entry.getName());
    }

    static void clearAuthorizationRequired(AccountConfig owner, String name) {
        // Both names are normalized and compared without regard to case, so clearing the flag for
        // one account leaves a flag set for a different account in place.
        if (AccountConfig.normalizeName(name).equalsIgnoreCase(AccountConfig.normalizeName(owner.microsoftAuthorizationRequiredName))) {
            owner.microsoftAuthorizationRequiredName = "";
        }
    }
}

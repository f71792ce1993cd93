package dev.loki.lovisual.features.account;

import dev.loki.lovisual.util.session.MicrosoftSessionResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;

/**
 * One saved account: offline, or Microsoft with its refresh token and online UUID. It also keeps
 * the date it was added, its skin and whether it is pinned.
 */
public class AccountEntry {

    private String name;
    private String date;
    private Identifier skin;
    private boolean pinned;
    private boolean microsoft;
    private String microsoftRefreshToken = "";
    private UUID onlineUuid;

    AccountEntry(String name, String date, Identifier skin) {
        this.name = name;
        this.date = date;
        this.skin = skin;
    }

    public String getName() {
        return name;
    }

    public boolean isMicrosoft() {
        return microsoft;
    }

    public String getMicrosoftRefreshToken() {
        return microsoftRefreshToken;
    }

    public UUID getOnlineUuid() {
        return onlineUuid;
    }

    /**
     * Takes the name, UUID and refresh token of a fresh login, which also makes the entry a
     * Microsoft account.
     */
    public void applyMicrosoftSession(MicrosoftSessionResult session) {
        this.microsoft = true;
        this.name = session.name();
        this.onlineUuid = session.uuid();
        this.microsoftRefreshToken = session.refreshToken() == null ? "" : session.refreshToken();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Identifier getSkin() {
        return skin;
    }

    public void setSkin(Identifier skin) {
        this.skin = skin;
    }

    public void togglePinned() {
        pinned = !pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    Map<String, Object> toJson() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("name", name);
        out.put("date", date == null ? "" : date);
        out.put("skin", skin == null ? "" : skin.toString());
        out.put("pinned", pinned);
        out.put("microsoft", microsoft);
        out.put("refreshToken", microsoftRefreshToken);
        out.put("uuid", onlineUuid == null ? "" : onlineUuid.toString());
        return out;
    }

    /**
     * Null for an entry without a name. A malformed UUID is dropped, so such a Microsoft account
     * needs its refresh token.
     */
    static AccountEntry fromJson(Map<?, ?> json) {
        String name = AccountConfig.normalizeName(json.get("name") instanceof String s ? s : null);
        if (name.isEmpty()) return null;
        AccountEntry entry = new AccountEntry(name, json.get("date") instanceof String d ? d : "",
                AccountConfig.parseIdentifier(json.get("skin") instanceof String s ? s : null));
        entry.pinned = Boolean.TRUE.equals(json.get("pinned"));
        entry.microsoft = Boolean.TRUE.equals(json.get("microsoft"));
        entry.microsoftRefreshToken = json.get("refreshToken") instanceof String t ? t : "";
        try {
            entry.onlineUuid = json.get("uuid") instanceof String u && !u.isBlank() ? UUID.fromString(u) : null;
        } catch (IllegalArgumentException e) {
            entry.onlineUuid = null;
        }
        return entry;
    }
}

// Stand-in for the game's signed-in user session (name, profile id, account type; the access token, xuid and client id are not kept).
package net.minecraft.client;

import java.util.Optional;
import java.util.UUID;

public class User {
    public enum Type { LEGACY, MSA }

    private final String name;
    private final UUID profileId;
    private final Type type;

    public User(String name, UUID profileId, String accessToken, Optional<String> xuid, Optional<String> clientId, Type type) {
        this.name = name;
        this.profileId = profileId;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public UUID getProfileId() {
        return profileId;
    }

    public Type getType() {
        return type;
    }
}

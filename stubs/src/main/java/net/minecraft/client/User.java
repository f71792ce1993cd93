// Stand-in for the game's signed-in user session (name, profile id, access token, account type).
package net.minecraft.client;

import java.util.UUID;

public class User {
    public enum Type { LEGACY, MSA }

    private final String name;
    private final UUID profileId;
    private final String accessToken;
    private final Type type;

    public User(String name, UUID profileId, String accessToken, Type type) {
        this.name = name;
        this.profileId = profileId;
        this.accessToken = accessToken;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public UUID getProfileId() {
        return profileId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Type getType() {
        return type;
    }
}

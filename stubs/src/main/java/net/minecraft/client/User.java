// Stand-in for the game's signed-in user session (name and profile id; the access token, xuid and client id are not kept).
package net.minecraft.client;

import java.util.Optional;
import java.util.UUID;

public class User {
    private final String name;
    private final UUID profileId;

    public User(String name, UUID profileId, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.name = name;
        this.profileId = profileId;
    }

    public String getName() {
        return name;
    }

    public UUID getProfileId() {
        return profileId;
    }
}

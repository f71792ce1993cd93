package dev.loki.lovisual.util.session;

import java.util.UUID;

/**
 * Result of a Microsoft login: the game profile's name and UUID, the game access token and the
 * Microsoft refresh token that signs in again later.
 */
public record MicrosoftSessionResult(String name, UUID uuid, String accessToken, String refreshToken) {

    public SessionChanger.LoginData toLoginData() {
        return new SessionChanger.LoginData(name, uuid, accessToken);
    }
}

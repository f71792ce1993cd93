package dev.loki.lovisual.util.session.microsoft.auth;

import java.net.URI;

/**
 * Device-code reply: the code the user types at the verification page, plus the device code,
 * poll interval and lifetime (both in seconds) used while waiting for the sign-in.
 */
public record MicrosoftDeviceCode(String userCode, URI verificationUri, String deviceCode, int interval, int expiresIn) {
}

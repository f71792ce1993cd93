// Stand-in for authlib's per-user game services client (only named by the client accessor).
package com.mojang.authlib.minecraft;

public interface UserApiService {
    final class UserProperties {
    }
}

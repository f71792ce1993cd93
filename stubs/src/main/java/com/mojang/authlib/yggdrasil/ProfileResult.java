// Stand-in for authlib's profile lookup result (only named by the client accessor).
package com.mojang.authlib.yggdrasil;

public final class ProfileResult {
}

// Stand-in for authlib's authentication service (only named by the client accessor).
package com.mojang.authlib.yggdrasil;

public class YggdrasilAuthenticationService {
}

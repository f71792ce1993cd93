// Stand-in for Simple Voice Chat's plugin API handle.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}

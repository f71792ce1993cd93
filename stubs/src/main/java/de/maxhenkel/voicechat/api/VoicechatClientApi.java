// Stand-in for Simple Voice Chat's client API.
package de.maxhenkel.voicechat.api;

public interface VoicechatClientApi extends VoicechatApi {
    boolean isMuted();

    boolean isDisabled();

    boolean isDisconnected();

    boolean isPushToTalkKeyPressed();
}

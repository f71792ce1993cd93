// Stand-in for the game's holder of scores: a named entry on the scoreboard.
package net.minecraft.world.scores;

import com.mojang.authlib.GameProfile;

public interface ScoreHolder {
    String getScoreboardName();

    static ScoreHolder fromGameProfile(GameProfile profile) {
        String name = profile.name();
        return () -> name;
    }
}

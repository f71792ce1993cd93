// Stand-in for the game's scoreboard: teams and which player is in which, the objectives shown in the display slots, and scores.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }

    private final Map<DisplaySlot, Objective> displayed = new HashMap<>();
    private final Map<String, Integer> scores = new HashMap<>();

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    /** The holder's score in the objective, or null when it has none. */
    public ReadOnlyScoreInfo getPlayerScoreInfo(ScoreHolder holder, Objective objective) {
        Integer value = scores.get(objective.getName() + "/" + holder.getScoreboardName());
        return value != null ? () -> value : null;
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        displayed.put(slot, objective);
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        return value -> scores.put(objective.getName() + "/" + holder.getScoreboardName(), value);
    }
}

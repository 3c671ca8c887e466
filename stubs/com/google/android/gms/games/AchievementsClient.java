// Stand-in for Play Games Services v2: achievement steps and unlocks kept in memory per player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    private static final Map<String, Map<String, Integer>> steps = new HashMap<>();
    private static final Map<String, Set<String>> unlocked = new HashMap<>();

    public void increment(String id, int numSteps) {
        // Steps sum without limit and never unlock the achievement, whereas Play Games caps them
        // at the total and then unlocks it.
        if (PlayGames.player != null) steps.computeIfAbsent(PlayGames.player, k -> new HashMap<>()).merge(id, numSteps, Integer::sum);
    }

    public void unlock(String id) {
        if (PlayGames.player != null) unlocked.computeIfAbsent(PlayGames.player, k -> new HashSet<>()).add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        String player = PlayGames.player;
        if (player == null) return Tasks.forException(PlayGames.signInRequired());
        Intent intent = new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("player", player);
        steps.getOrDefault(player, new HashMap<>()).forEach((id, n) -> intent.putExtra("steps:" + id, n));
        unlocked.getOrDefault(player, new HashSet<>()).forEach(id -> intent.putExtra("unlocked:" + id, true));
        return Tasks.forResult(intent);
    }
}

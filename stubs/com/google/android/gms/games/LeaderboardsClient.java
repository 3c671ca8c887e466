// Stand-in for Play Games Services v2: each player's best score per leaderboard, kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> best = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        // Always keeps the higher score; a Play Games leaderboard set to lower-is-better would
        // keep the lower one.
        if (PlayGames.player != null) best.merge(PlayGames.player + "/" + leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        String player = PlayGames.player;
        if (player == null) return Tasks.forException(PlayGames.signInRequired());
        Long score = best.get(player + "/" + leaderboardId);
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("player", player).putExtra("leaderboard", leaderboardId).putExtra("score", score == null ? -1 : score));
    }
}

// Stand-in for Play Games Services v2: the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        String player = PlayGames.player;
        return player == null ? Tasks.forException(PlayGames.signInRequired()) : Tasks.forResult(new Player(player));
    }
}

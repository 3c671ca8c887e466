// Stand-in for Play Games Services v2: the signed-in player.
package com.google.android.gms.games;

public class Player {
    private final String id;

    Player(String id) {
        this.id = id;
    }

    public String getPlayerId() {
        return id;
    }

    public String getDisplayName() {
        return id;
    }
}

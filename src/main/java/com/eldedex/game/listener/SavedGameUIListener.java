package com.eldedex.game.listener;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

/** The saved-games selector's choice: a save to load, or a new one. */
public interface SavedGameUIListener {
    void onLoadSnapshot(SnapshotMetadata snapshot);

    void onCreateNew();
}

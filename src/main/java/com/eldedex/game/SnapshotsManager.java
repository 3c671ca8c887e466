/*
 * Gives static access to saved-game operations: loading a snapshot by file name, resolving an open
 * result that may carry a conflict, writing bytes with a cover image and description, and showing
 * the saved-games picker. The DataOrConflict that loadSnapshot's callback delivers is the type
 * processSnapshotOpenResult takes, and that method then yields a Snapshot through its own
 * callback. The picker's outcomes go to a public static listener held in this class.
 */
package com.eldedex.game;

import android.app.Activity;
import android.graphics.Bitmap;

import com.eldedex.game.login2.PlayGamesManager;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.eldedex.game.innerbean.DataCallBack;
import com.eldedex.game.listener.SavedGameUIListener;

/**
 * Static entry points for saved games; every call goes to PlayGamesManager.INSTANCE.
 */
public class SnapshotsManager {

    /**
     * conflictPolicy is passed through unchanged; the result, which may be data or a conflict,
     * arrives through the callback.
     */
    public static void loadSnapshot( final Activity activity, final String fileName, final int conflictPolicy,
                                    final DataCallBack<SnapshotsClient.DataOrConflict<Snapshot>> callBack){
        PlayGamesManager.INSTANCE.loadSnapshot(activity,fileName, conflictPolicy, callBack);
    }

    /**
     * Does the same load, but the callback receives raw bytes instead of a Snapshot.
     */
    public static void loadSnapshotByteArray( final Activity activity, final String fileName,int conflictPolicy, DataCallBack<byte[]> callBack){
        PlayGamesManager.INSTANCE.loadSnapshotBytes(activity,fileName, conflictPolicy,callBack);
    }

    public static void processSnapshotOpenResult(final Activity activity,
                                    SnapshotsClient.DataOrConflict<Snapshot> result, DataCallBack<Snapshot> callBack){
        PlayGamesManager.INSTANCE.resolveSnapshotConflict(activity,result,callBack);
    }

    /**
     * Unlike the other calls, this one returns the Task directly, so the caller attaches its own
     * success or failure listeners.
     */
    public static Task<SnapshotMetadata> writeSnapshot(Activity activity, String fileName, byte[] bytes, Bitmap coverIcon, String desc){
        return PlayGamesManager.INSTANCE.writeSnapshot(activity,fileName,bytes,coverIcon,desc);
    }

    public static void showSavedGamesUI(Activity activity, String title, boolean allowAdd, boolean allowDelete, int maxNumberOfSavedGamesToShow) {
        PlayGamesManager.INSTANCE.showSnapshotSelector(activity,title,allowAdd,allowDelete,maxNumberOfSavedGamesToShow);
    }

    public static void setSavedGameUIListener(SavedGameUIListener listener){
        savedGameUIListener = listener;
    }

    /**
     * Starts as a listener whose two methods do nothing, so the field is non-null until it is
     * replaced; passing null to the setter would store null.
     */
    public static SavedGameUIListener savedGameUIListener = new SavedGameUIListener() {
        @Override
        public void onLoadSnapshot(SnapshotMetadata snapshot) {

        }

        @Override
        public void onCreateNew() {
        }
    };
}

// Stand-in for Play Games Services v2: saved games kept in memory per player and name. Committing a snapshot
// opened before another commit of the same name leaves a conflict, which the next open reports (or, under an
// automatic policy, settles: last-known-good keeps the stored one, the others the most recently modified).
// Commit times are strictly increasing, so the later of two racing writes is the newer.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MANUAL = -1;
    private static final int POLICY_LAST_KNOWN_GOOD = 2;
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    private static long lastCommit;
    private static final Map<String, Snapshot> stored = new TreeMap<>();
    private static final Map<String, Integer> versions = new HashMap<>();
    private static final Map<String, SnapshotConflict> conflicts = new HashMap<>();
    private static final Map<Snapshot, Integer> openedAt = new IdentityHashMap<>();

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        return open(name, createIfNotFound, RESOLUTION_POLICY_MANUAL);
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int policy) {
        if (PlayGames.player == null) return Tasks.forException(PlayGames.signInRequired());
        String key = PlayGames.player + "/" + name;
        SnapshotConflict conflict = conflicts.get(key);
        if (conflict != null) {
            if (policy == RESOLUTION_POLICY_MANUAL) return Tasks.forResult(new DataOrConflict<>(null, conflict));
            Snapshot a = conflict.snapshot, b = conflict.conflictingSnapshot;
            // The longest-playtime and highest-progress policies fall back to the newer commit
            // here, since this metadata holds no play time or progress; Play Games compares those
            // fields.
            store(key, policy == POLICY_LAST_KNOWN_GOOD || a.getMetadata().getLastModifiedTimestamp() >= b.getMetadata().getLastModifiedTimestamp() ? a : b);
        }
        if (!stored.containsKey(key)) {
            if (!createIfNotFound) return Tasks.forException(new ApiException(new Status(4000, "snapshot not found: " + name)));
            stored.put(key, new Snapshot(new SnapshotMetadata(name, null, 0), new SnapshotContents(new byte[0])));
            versions.put(key, 0);
        }
        return Tasks.forResult(new DataOrConflict<>(openCopy(key), null));
    }

    private static Snapshot copy(Snapshot s) {
        return new Snapshot(s.getMetadata(), new SnapshotContents(s.getSnapshotContents().readFully()));
    }

    private Snapshot openCopy(String key) {
        Snapshot copy = copy(stored.get(key));
        openedAt.put(copy, versions.get(key));
        return copy;
    }

    private void store(String key, Snapshot s) {
        conflicts.remove(key);
        stored.put(key, s);
        versions.merge(key, 1, Integer::sum);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        Integer base = openedAt.remove(snapshot);
        if (PlayGames.player == null || base == null) return Tasks.forException(new ApiException(new Status(4003, "snapshot is not open")));
        SnapshotMetadata old = snapshot.getMetadata();
        String key = PlayGames.player + "/" + old.getUniqueName();
        lastCommit = Math.max(System.currentTimeMillis(), lastCommit + 1);
        SnapshotMetadata meta = new SnapshotMetadata(old.getUniqueName(),
                change.getDescription() != null ? change.getDescription() : old.getDescription(), lastCommit);
        Snapshot committed = copy(new Snapshot(meta, snapshot.getSnapshotContents()));
        if (base.equals(versions.get(key))) {
            store(key, committed);
        } else {
            conflicts.put(key, new SnapshotConflict(UUID.randomUUID().toString(), copy(stored.get(key)), committed));
        }
        return Tasks.forResult(meta);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        openedAt.remove(snapshot);
        return Tasks.forResult(null);
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        for (Map.Entry<String, SnapshotConflict> e : conflicts.entrySet()) {
            if (e.getValue().conflictId.equals(conflictId)) {
                String key = e.getKey();
                store(key, copy(snapshot));
                return Tasks.forResult(new DataOrConflict<>(openCopy(key), null));
            }
        }
        return Tasks.forException(new ApiException(new Status(4006, "conflict not found: " + conflictId)));
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        String player = PlayGames.player;
        if (player == null) return Tasks.forException(PlayGames.signInRequired());
        ArrayList<String> names = new ArrayList<>();
        for (String key : stored.keySet()) if (key.startsWith(player + "/")) names.add(key.substring(player.length() + 1));
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("player", player)
                .putExtra("title", title).putExtra("allowAdd", allowAddButton).putExtra("allowDelete", allowDelete)
                .putExtra("max", maxSnapshots).putStringArrayListExtra("snapshots", names));
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}

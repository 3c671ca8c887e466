// Stand-in for Play Games Services v2: a snapshot's name, description and last commit time.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String uniqueName;
    private final String description;
    private final long lastModified;

    public SnapshotMetadata(String uniqueName, String description, long lastModified) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModified = lastModified;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDescription() {
        return description;
    }

    public long getLastModifiedTimestamp() {
        return lastModified;
    }
}

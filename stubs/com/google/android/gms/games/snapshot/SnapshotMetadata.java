// Stand-in for Play Games Services v2: a snapshot's name, description and last commit time (parcelable, as the
// saved-games selector returns it in its result).
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only name, description and commit time; Play Games' metadata also has played time,
 * progress value and cover image, which this stub lacks.
 */
public class SnapshotMetadata implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeString(description);
        dest.writeLong(lastModified);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}

package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the metadata of a Play Games saved game. It never changes, so freeze returns it.
 */
public class SnapshotMetadata implements Parcelable {
	private final String mUniqueName;
	private final String mDescription;
	private final long mLastModifiedTimestamp;

	/**
	 * The Games SnapshotMetadata is an interface obtained from the API; this stub is built
	 * directly from its three values.
	 */
	public SnapshotMetadata(String uniqueName, String description, long lastModifiedTimestamp) {
		mUniqueName = uniqueName;
		mDescription = description;
		mLastModifiedTimestamp = lastModifiedTimestamp;
	}

	public String getUniqueName() {
		return mUniqueName;
	}

	public long getLastModifiedTimestamp() {
		return mLastModifiedTimestamp;
	}

	public SnapshotMetadata freeze() {
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mUniqueName);
		out.writeString(mDescription);
		out.writeLong(mLastModifiedTimestamp);
	}

	public static final Parcelable.Creator<SnapshotMetadata> CREATOR = new Parcelable.Creator<SnapshotMetadata>() {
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

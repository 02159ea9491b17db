package com.google.android.gms.games.snapshot;

/**
 * Stand-in for an opened Play Games saved game: its metadata and its contents.
 */
public class Snapshot {
	private final SnapshotMetadata mMetadata;
	private final SnapshotContents mContents;

	public Snapshot(SnapshotMetadata metadata, byte[] contents) {
		mMetadata = metadata;
		mContents = new SnapshotContents(contents);
	}

	public SnapshotMetadata getMetadata() {
		return mMetadata;
	}

	public SnapshotContents getSnapshotContents() {
		return mContents;
	}
}

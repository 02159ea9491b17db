package com.google.android.gms.games.snapshot;

/**
 * Stand-in for the change a commit makes to a Play Games saved game's metadata.
 */
public class SnapshotMetadataChange {
	final String description;

	SnapshotMetadataChange(String description) {
		this.description = description;
	}

	public static class Builder {
		private String mDescription;

		public Builder setDescription(String description) {
			mDescription = description;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(mDescription);
		}
	}
}

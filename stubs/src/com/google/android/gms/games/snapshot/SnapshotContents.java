package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Stand-in for the contents of an opened Play Games saved game.
 */
public class SnapshotContents {
	byte[] data;

	SnapshotContents(byte[] data) {
		this.data = data.clone();
	}

	public byte[] readFully() throws IOException {
		return data.clone();
	}

	public boolean writeBytes(byte[] content) {
		data = content.clone();
		return true;
	}
}

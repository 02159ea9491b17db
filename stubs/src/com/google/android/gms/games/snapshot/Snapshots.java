package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games saved games: the committed saves, by unique name. Opening gives a copy
 * that only commitAndClose or resolveConflict keeps; each kept save is printed on standard output.
 */
public class Snapshots {
	public static class OpenSnapshotResult implements Result {
		private final Status mStatus;
		private final Snapshot mSnapshot;
		private final Snapshot mConflictingSnapshot;
		private final String mConflictId;

		public OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
			mStatus = status;
			mSnapshot = snapshot;
			mConflictingSnapshot = conflictingSnapshot;
			mConflictId = conflictId;
		}

		@Override
		public Status getStatus() {
			return mStatus;
		}

		public Snapshot getSnapshot() {
			return mSnapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return mConflictingSnapshot;
		}

		public String getConflictId() {
			return mConflictId;
		}
	}

	public final Map<String, Snapshot> saved = new HashMap<>();

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String uniqueName, boolean createIfNotFound) {
		Snapshot kept = saved.get(uniqueName);
		if (kept == null && !createIfNotFound) {
			return opened(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null);
		}
		if (kept == null) {
			kept = new Snapshot(new SnapshotMetadata(uniqueName, "", System.currentTimeMillis()), new byte[0]);
		}
		// No conflict is ever reported: the conflicting snapshot and conflict id are always null,
		// whereas Play Games can return a conflict status with both set.
		return opened(GamesStatusCodes.STATUS_OK, new Snapshot(kept.getMetadata(), kept.getSnapshotContents().data));
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata) {
		return open(client, metadata.getUniqueName(), false);
	}

	/**
	 * The conflict id is ignored here; Play Games uses it to find the conflict being resolved.
	 */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		keep("resolveConflict", snapshot.getMetadata().getUniqueName(), snapshot);
		return opened(GamesStatusCodes.STATUS_OK, snapshot);
	}

	public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		String name = snapshot.getMetadata().getUniqueName();
		SnapshotMetadata metadata = new SnapshotMetadata(name, change.description, System.currentTimeMillis());
		keep("commitAndClose", name, new Snapshot(metadata, snapshot.getSnapshotContents().data));
	}

	private void keep(String how, String name, Snapshot snapshot) {
		System.out.println("play games <- " + how + " " + name + " " + new String(snapshot.getSnapshotContents().data));
		saved.put(name, snapshot);
	}

	private static PendingResult<OpenSnapshotResult> opened(int statusCode, Snapshot snapshot) {
		return new PendingResult<>(new OpenSnapshotResult(new Status(statusCode), snapshot, null, null));
	}
}

/*
 * Keeps one process-wide Status in a static field. loadStatus returns that cached object, and only
 * when it is absent does it read one from the app-private file "status" using Java serialization.
 * Any failure to read produces a fresh Status instead. saveStatus only replaces the cached object,
 * so saveStatusToFile must be called to persist it.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StatusManager {
	private static Status status;

	protected static void createStatus(Activity in_pActivity) {
		status = new Status(in_pActivity);
	}

	public synchronized static Status loadStatus(Activity in_pActivity) {
		if (status == null)
			return loadStatusFromFile(in_pActivity);
		else
			return status;
	}

	private synchronized static Status loadStatusFromFile(Activity in_pActivity) {
		// readObject needs the stored object to deserialize as a Status; a class mismatch lands in
		// the catch below.
		try (ObjectInputStream inobj = new ObjectInputStream(in_pActivity.openFileInput("status"))) {
			status = (Status) inobj.readObject();
		} catch (FileNotFoundException e) {
			createStatus(in_pActivity);
		} catch (NullPointerException e) {
			createStatus(in_pActivity);
		} catch (Exception e) {
			// Any read or cast failure replaces the cache with a new Status, so the contents of a
			// corrupt file are ignored.
			createStatus(in_pActivity);
		}
		return status;
	}

	public synchronized static boolean saveStatus(Status status) {
		// Updates memory only; nothing reaches disk until saveStatusToFile runs.
		StatusManager.status = status;
		return true;
	}

	public synchronized static boolean saveStatusToFile(Activity pActivity) {
		return saveStatusToFile(pActivity, status);
	}

	public synchronized static boolean saveStatusToFile(
			Activity in_pActivity, Status status) {
		try (ObjectOutputStream outobj = new ObjectOutputStream(
					in_pActivity.openFileOutput("status", Context.MODE_PRIVATE))) {
			outobj.writeObject(status);
		} catch (Exception e) {
			// Any write failure is reported only as false; the in-memory status is left untouched.
			return false;
		}
		return true;
	}

}

/*
 * Checks local storage in several stores. These are the key-value game database and the encoded
 * status file with its cache. They also include VarEncode defaults, SaveData counts, and the file
 * helpers in both Util classes. The file helpers read into fixed-size buffers. within10s runs
 * reads that must end by a deadline.
 */
package com.evvolia.towerking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.evvolia.util.MxGameDB;
import com.evvolia.util.Status;
import com.evvolia.util.StatusManager;
import com.evvolia.util.Util;
import com.evvolia.util.VarEncode;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class StorageTest extends GameTestBase {

	/** Runs a load that once never ended on a file longer than its buffer: it fails after 10 s. */
	private static byte[] within10s(Supplier<byte[]> load) throws Exception {
		// supplyAsync runs the load on the common pool; get times out with an exception and fails
		// the test, but the blocked thread keeps running.
		return CompletableFuture.supplyAsync(load).get(10, TimeUnit.SECONDS);
	}

	@Test
	public void gameDbKeepsOneValueAKey() {
		MxGameDB db = new MxGameDB(game);
		db.updateData("gold", "10");
		db.updateData("gold", "20");
		// updateData replaces the value, so the table still holds one row.
		assertEquals("20", db.getData("gold"));
		Cursor rows = db.queryOrder();
		assertEquals(1, rows.getCount());
		rows.close();
		db.updateData("hp", null);
		db.updateData("hp", "5");
		assertEquals("a key first kept as null takes its value", "5", db.getData("hp"));

		// insertData adds a second gold row, and getData then returns null.
		db.insertData("gold", "30");
		assertNull("a duplicated key reads as missing", db.getData("gold"));
		db.removeData("gold");
		assertNull(db.getData("gold"));
		db.close();
	}

	@Test
	public void statusIsSavedEncodedAndLoadedBack() {
		Status status = StatusManager.loadStatus(game);
		status.setInt("stage", 12);
		status.setLong("gold", 9876543210L);
		status.setBoolean("sound", true);
		status.setString("name", "Kim");
		assertTrue(StatusManager.saveStatusToFile(game, status));
		// The status file holds no plain name.
		assertFalse(new String(com.evvolia.payment.util.Util.loadFile(game, "status")).contains("Kim"));

		// Clearing the cache makes loadStatus read the file into a new object; 9876543210 checks a
		// long beyond int range.
		StatusManager.saveStatus(null);
		Status loaded = StatusManager.loadStatus(game);
		assertNotSame(status, loaded);
		assertEquals(12, loaded.getInt("stage"));
		assertEquals(9876543210L, loaded.getLong("gold"));
		assertTrue(loaded.getBoolean("sound"));
		assertEquals("Kim", loaded.getString("name"));
	}

	@Test
	public void unreadableStatusFallsBackToANewOne() {
		// Garbage in the file gives a fresh status with default values.
		com.evvolia.payment.util.Util.saveFile(game, "status", "not a status".getBytes());
		StatusManager.saveStatus(null);
		Status status = StatusManager.loadStatus(game);
		assertEquals(0, status.getInt("stage"));
		assertEquals("the new one is cached", status, StatusManager.loadStatus(game));
	}

	@Test
	public void missingKeysGiveDefaults() {
		// A missing key reads as false, 0, 0L or null.
		VarEncode values = new VarEncode(16, 1, 0);
		assertFalse(values.getBoolean("x"));
		assertEquals(0, values.getInt("x"));
		assertEquals(0L, values.getLong("x"));
		assertNull(values.getString("x"));
		values.setString("x", "ünï");
		assertEquals("ünï", values.getString("x"));
		values.setString("flag", "yes");
		assertFalse("only \"true\" reads as true", values.getBoolean("flag"));
	}

	@Test
	public void saveDataKeepsItsCountsOnBadJson() {
		SaveData data = new SaveData();
		// toJsonString keeps the key order it was given; a truncated JSON or null then leaves the
		// counts unchanged.
		data.setData("{\"m_win\":3,\"m_draw\":1,\"m_lose\":2}");
		String counts = "{\"m_win\":3,\"m_draw\":1,\"m_lose\":2}";
		assertEquals(counts, data.toJsonString());
		data.setData("{\"m_win\":");
		data.setData((String) null);
		assertEquals(counts, new String(data.toBytes()));
	}

	@Test
	public void paymentFilesAreSavedLoadedAndRemoved() throws Exception {
		com.evvolia.payment.util.Util.saveFile(game, "f", new byte[] { 1, 2, 3 });
		assertTrue(com.evvolia.payment.util.Util.existFile(game, "f"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, com.evvolia.payment.util.Util.loadFile(game, "f"));
		// The size argument sets the buffer: a shorter file is padded with zeros, and a longer one
		// gives only its first bytes.
		assertArrayEquals("the tail stays zero", new byte[] { 1, 2, 3, 0 }, com.evvolia.payment.util.Util.loadFile(game, "f", 4));
		assertArrayEquals("a longer file gives its head", new byte[] { 1, 2 }, within10s(() -> com.evvolia.payment.util.Util.loadFile(game, "f", 2)));
		assertTrue(com.evvolia.payment.util.Util.removeFile(game, "f"));
		assertNull(com.evvolia.payment.util.Util.loadFile(game, "f"));
	}

	@Test
	public void utilFilesSizesAndConversions() throws Exception {
		Util util = Util.getInstance();
		util.saveFile(game, "g", new byte[] { 7, 8 });
		assertTrue(util.existFile(game, "g"));
		assertArrayEquals(new byte[] { 7, 8 }, util.loadFile(game, "g"));
		assertArrayEquals(new byte[] { 7 }, within10s(() -> util.loadFile(game, "g", 1)));
		assertTrue(util.removeFile(game, "g"));
		assertNull(util.loadFile(game, "g"));

		// 1500000000 / 1048576 is about 1430.5, shown as 1,430MiB, so the fraction is dropped and
		// thousands are grouped; 999 gets no unit.
		assertEquals("1,430MiB", Util.MemoryStatus.formatSize(1500000000L));
		assertEquals("999", Util.MemoryStatus.formatSize(999));
		assertEquals("1KiB", Util.MemoryStatus.formatSize(1024));
		// get_int returns the last n decimal digits, most significant first, padded with zeros.
		assertArrayEquals(new int[] { 2, 3, 4 }, util.get_int(1234, 3));
		assertArrayEquals(new int[] { 0, 0, 7 }, util.get_int(7, 3));
		int[] words = { 0x04030201, -1 };
		// int2byte writes each int low byte first: 0x04030201 gives 1, 2, 3, 4.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, -1, -1, -1, -1 }, util.int2byte(words));
		assertArrayEquals(words, util.byte2int(util.int2byte(words), 0, 0));
	}
}

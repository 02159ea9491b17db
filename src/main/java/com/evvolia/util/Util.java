/*
 * Collects app helpers: storage space queries in MemoryStatus, device checks, toasts posted to the
 * UI thread, little-endian conversion between byte and int arrays, and file reading and writing in
 * app-private storage. Instance methods reach one shared object through getInstance. Its
 * constructor seeds the Random that getRandom returns from the current time.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

public class Util {
	
	public final static String DEBUGTAG = Util.class.getSimpleName();
	private static Util util;
	/**
	 * Creates the shared instance lazily on first call, and later calls return that same object.
	 */
	public static Util getInstance() { 
		if ( util == null )
			util = new Util();
		return util;
	}
	
	public static class MemoryStatus {
		public static final String TAG = MemoryStatus.class.getSimpleName();
		
		/**
		 * Returned by the external-storage methods when storage is not mounted, in place of a byte
		 * count.
		 */
		static final int ERROR = -1;
		
		public static boolean externalMemoryAvailable() {
			return android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
		}

		public static long getAvailableInternalMemorySize() {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			Log.v(TAG, " AvailableInternalMemorySize :" + ( availableBlocks * blockSize ) );
			
			// Both factors are long, so the product does not overflow int; 4096-byte blocks times
			// 1,000,000 blocks gives 4,096,000,000 bytes.
			return availableBlocks * blockSize;
		}

		public static long getTotalInternalMemorySize() {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}

		/**
		 * Divides by 1024 at most twice with truncation, so 5,000,000,000 becomes 4,882,812 KiB
		 * and then 4,768 MiB, giving "4,768MiB"; values under 1024 get no suffix.
		 */
		public static String formatSize(long size) {
			String suffix = null;

			if (size >= 1024) {
				suffix = "KiB";
				size /= 1024;
				if (size >= 1024) {
					suffix = "MiB";
					size /= 1024;
				}
			}

			StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

			// Inserts from the right every three digits, and the loop stops before offset 0 so no
			// leading comma appears; "1234" becomes "1,234".
			int commaOffset = resultBuffer.length() - 3;
			while (commaOffset > 0) {
				resultBuffer.insert(commaOffset, ',');
				commaOffset -= 3;
			}

			if (suffix != null)
				resultBuffer.append(suffix);
			return resultBuffer.toString();
		}

		public static long getAvailableExternalMemorySize() {
			if (externalMemoryAvailable()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				
				Log.v(TAG, " AvailableExternalMemorySize :" + ( availableBlocks * blockSize ) );
				
				return availableBlocks * blockSize;
			} else {
				// With storage unmounted, checkExternalAvailableSize compares -1 and so returns
				// false for any non-negative size.
				return ERROR;
			}
		}

		public static long getTotalExternalMemorySize() {
			if (externalMemoryAvailable()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				return totalBlocks * blockSize;
			} else {
				return ERROR;
			}
		}

	}
	
	public static final boolean IsRooted() {
        try {
            // Starts "su" and destroys it at once; only a successful launch returns true, and any
            // exception falls through to false.
            Runtime.getRuntime().exec("su").destroy();
            return true;
        } catch (Exception e) {

        }

        return false;
    }

	public static final String getMacAddress(Context in_pContext) {
		String rv = null;
		try {
			WifiManager wifi = (WifiManager) in_pContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wifi.getConnectionInfo();
			// If any step throws, the exception is printed and null is returned.
			rv = wi.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rv;
	}
	
	public static String getPhoneNumber(Context in_pContext) throws Exception {
		// Always returns an empty string; nothing here throws despite the declared clause.
		return "";
	}

	public static final String getSerialNo(Context in_pContext) {
		TelephonyManager telManager = (TelephonyManager) in_pContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// No catch here, so any exception from the telephony service reaches the caller.
		return telManager.getDeviceId();
	}
	
	/**
	 * Overwritten by each constructor call, so it holds the seed of the latest instance.
	 */
	private static long RANDOM_SEED = 1234567890;
	private Random random;

	public void ShowToast(final Activity pAct, final String str) {

		// Posting through runOnUiThread lets callers on any thread show a toast.
		pAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(pAct.getBaseContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void ShowToast(final Activity pAct, final String str, final int length) {

		pAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(pAct.getBaseContext(), str, length).show();
			}
		});
	}

	// byte -> int변환
	public int[] byte2int(byte[] src, int offset, int len) {
		// Packs each four bytes from offset into one int, lowest byte first, so bytes 01 02 03 04
		// become 0x04030201; len 0 means src.length, and >>> 2 drops any trailing bytes that do
		// not fill a whole int.
		int dest[];
		int i = 0, shift = 0, pos = 0;

		if (len == 0) {
			dest = new int[src.length >>> 2];
		} else {
			dest = new int[len >>> 2];
		}

		for (i = 0; i < dest.length; i++) {
			for (shift = 0; shift < 4; shift++) {
				// The & 0xff stops negative bytes from sign-extending into the higher bytes.
				dest[i] |= (src[offset + pos] & 0xff) << (8 * shift);
				pos++;
			}
		}

		return dest;
	}

	/** 외부 메모리의 여유공간을 체크한다. */
	public boolean checkExternalAvailableSize(int size) {
		// A strict greater-than test, so exactly size bytes free returns false.
		return MemoryStatus.getAvailableExternalMemorySize() > size;
	}

	public boolean checkInternalAvailableSize(int size) {
		return MemoryStatus.getAvailableInternalMemorySize() > size;
	}

	/** internal 파일 존재여부 */
	public boolean existFile(Context in_pContext, String fileName) {
		// Resolves the name inside the app's private files directory.
		return in_pContext.getFileStreamPath(fileName).exists();
	}

	/** external 파일 존재여부 */
	public boolean existFile(String fileName) {
		// Uses the path as given, either absolute or relative to the process working directory.
		return (new File(fileName).exists());
	}

	public Random getRandom() {
		return random;
	}

	/**
	 * Splits val into size decimal digits with the most significant first, padding with zeros: 305
	 * with size 4 gives {0,3,0,5}, while 12345 with size 3 keeps only {3,4,5}.
	 */
	public int[] get_int(int val, int size) {
		int ten = 0;
		int result[] = new int[size];

		for (int i = 1; i <= size; i++) {

			ten = val / 10;
			result[size - i] = val - (ten * 10);
			val = ten;

		}
		return result;
	}

	public float get_px(Context in_pContext, float dp) {
		DisplayMetrics dm = in_pContext.getResources().getDisplayMetrics();
		// Scales by the display density, so 16 dp at a density of 2.0 gives 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, dm);
	}

	// int배열 -> byte로 변환
	public byte[] int2byte(int[] src) {
		// Reverses byte2int: each int becomes four bytes, lowest first.
		byte dest[] = new byte[src.length << 2];
		int i = 0, shift = 0, pos = 0;

		for (i = 0; i < src.length; i++) {
			for (shift = 0; shift < 4; shift++) {
				dest[pos] = (byte) ((src[i] >>> (8 * shift)) & 0xff);
				pos++;
			}
		}

		return dest;
	}

	public Bitmap loadBitmap(Context in_pContext, String str) {
		Bitmap bitmap = null;
		AssetManager assets = in_pContext.getResources().getAssets();

		try (InputStream in = assets.open(str)) {
			// Returns null when the asset is missing, fails to open or cannot be decoded.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e(DEBUGTAG, "loadDrawable exception" + e.toString());
		}

		return bitmap;
	}

	public byte[] loadFile(Context in_pContext, String fileName) {
		int offset = 0;
		FileInputStream fis = null;

		byte[] baseBuffer = null;

		try {
			fis = in_pContext.openFileInput(fileName);
			// The buffer size comes from available(), and the loop reads until that many bytes
			// arrive; an empty file yields a zero-length array.
			int avalSize = fis.available();
			baseBuffer = new byte[avalSize];
			int bytesRead;
			int readSize = avalSize;

			do {
				bytesRead = fis.read(baseBuffer, offset, readSize);
				readSize -= bytesRead;
				offset += bytesRead;
			} while (readSize > 0);

			fis.close();
		} catch (Exception e) {
			baseBuffer = null;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}

		return baseBuffer;
	}

	/**
	 * Fills at most size bytes and stops once available() bytes have been read or the buffer is
	 * full; with size 100 and a 40-byte file, bytes 40 to 99 stay zero.
	 */
	public byte[] loadFile(Context in_pContext, String fileName, int size) {

		int offset = 0;
		byte[] baseBuffer = new byte[size];
		FileInputStream fis = null;

		int readSize = baseBuffer.length;
		int bytesRead = 0;

		try {
			fis = in_pContext.openFileInput(fileName);
			int avalSize = fis.available();

			do {
				bytesRead = fis.read(baseBuffer, offset, readSize
						- offset);
				avalSize -= bytesRead;
				offset += bytesRead;
			} while (avalSize > 0 && offset < readSize);

			fis.close();
		} catch (Exception e) {
			baseBuffer = null;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}

		return baseBuffer;
	}

	public boolean removeFile(Context in_pContext, String fileName) {
		// Returns false when the file does not exist or cannot be deleted.
		return in_pContext.getFileStreamPath(fileName).delete();
	}

	public boolean removeFile(String fileName) {
		return new File(fileName).delete();
	}

	/**
	 * Returns false when the file could not be written.
	 */
	public boolean saveFile(final Context in_pContext, String filename, byte[] binBuffer) {
		FileOutputStream os = null;
		// A null buffer throws here, outside the try, instead of returning false.
		int size = binBuffer.length;

		try {
			// MODE_PRIVATE replaces any existing content of the file.
			os = in_pContext.openFileOutput(filename, Context.MODE_PRIVATE);
			os.write(binBuffer, 0, size);
			os.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (Exception e) {
			}
		}
	}

	public void setRandom(Random random) {
		// Replaces the generator that every getRandom caller on this instance then shares.
		this.random = random;
	}

	public Util() {
		// Seeding from the current time gives each instance a different sequence.
		RANDOM_SEED = System.currentTimeMillis();
		this.random = new Random(RANDOM_SEED);
	}
	
}

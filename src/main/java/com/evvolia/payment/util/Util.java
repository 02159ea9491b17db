/*
 * Reads and writes whole byte arrays in the app's private file storage through a Context, checks
 * for or deletes files either by private name or by full path, and XORs a string's bytes with a
 * short repeating key. The loaders read in a loop until the expected byte count is reached. I/O
 * failures are swallowed: saveFile returns silently, and both loaders return null.
 */
package com.evvolia.payment.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Util {
	public static final String DEBUGTAG = Util.class.getSimpleName();
	public static void saveFile(Context context, String filename, byte[] data)
	{
		FileOutputStream fOut = null;
		
		// data.length is read before the try, so a null array throws NullPointerException to the
		// caller instead of being swallowed.
		int len =  data.length;
		
		try {
			// MODE_PRIVATE replaces any existing contents, so the file ends up holding exactly
			// these bytes.
			fOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
			
			fOut.write(data, 0, len - 0);
			fOut.close();
		} catch (Exception e) {
		} finally {
		    // This close matters when the write throws; after the close in the try it has no
		    // further effect.
		    try {
                if (fOut != null) fOut.close();
            } catch (Exception e) {}
		}
	}
	
	public static byte[] loadFile(Context context, String filename)
	{
		FileInputStream fIS = null;
		
		byte[] bytes = null;
		
		try {
		    fIS = context.openFileInput(filename);
		    // For a local file, available() gives the bytes left, so it serves as the file size.
		    // For example, a 10-byte file reads into a 10-byte array, nRemaining drops to 0 and
		    // the loop ends.
		    int nRemaining = fIS.available();
		    
		    bytes = new byte[nRemaining];
		    int nTotal = 0;
		    
		    do {
		    	int nRead = fIS.read(bytes, 0 + nTotal, bytes.length - nTotal);
			    nRemaining -= nRead;
			    nTotal     += nRead;
		    } while ( nRemaining >  0 );
			
		    fIS.close();
		} catch (Exception e) {
			// Any failure, a missing file included, gives null rather than a partial array.
			bytes = null;
		} finally {
		    try {
                if (fIS != null) fIS.close();
            } catch (Exception e) {}
		}
		
		return bytes;
	}
	
	/**
	 * The returned buffer always has exactly size bytes. When the file is shorter, the unread tail
	 * stays zero; when it is longer, only its first size bytes are read.
	 */
	public static byte[] loadFile(Context context, String fName, int size)
	{
		FileInputStream fIS = null;
		// The buffer is allocated before the file is opened, so a negative size throws outside the
		// try. The zero tail of a short file comes from this fresh array.
		byte[] bytes = new byte[size];
		
		int nRemaining = bytes.length;
		
		try {
		    fIS = context.openFileInput(fName);
		    int nTotal = 0;
		    int sized_available = size;
		    
		    // nRemaining switches from the requested size to the file's length, so the loop stops
		    // at whichever is smaller. With size 8 and a 5-byte file, one read returns 5 and
		    // nRemaining hits 0, leaving bytes 5 to 7 zero. With a 20-byte file, one read fills 8
		    // and nTotal reaches size.
		    nRemaining = fIS.available();
		    do {
		    	int nRead = fIS.read(bytes, 0 + nTotal, sized_available - nTotal);
			    nRemaining -= nRead;
			    nTotal     += nRead;
		    } while ( nRemaining >  0 && nTotal < sized_available );
			
		    fIS.close();
		} catch (Exception e) {
			// On failure the caller gets null, not the zeroed buffer.
			bytes = null;
		} finally {
			try {
                if (fIS != null) fIS.close();
            } catch (Exception e) {}
		}
		
		return bytes;
	}
	
	public static boolean removeFile(Context context, String filename) {
		// getFileStreamPath resolves the name in the same private directory that openFileOutput
		// and openFileInput use.
		return context.getFileStreamPath(filename).delete();
	}
	
	public static boolean existFile(Context context, String filename) {
		return context.getFileStreamPath(filename).exists();
	}
	
	/**
	 * These overloads take a full filesystem path instead of a private file name.
	 */
	public static boolean removeFile(String target) {
		File file = new File(target);
		return file.delete();
	}
	
	public static boolean existFile(String target)
	{
		File file = new File(target);
		return file.exists();
	}
	
	public static String cryptoCode(String str) {
		// XOR key, applied cyclically over the string's bytes
		byte[] key = {0x01,0x02,0x03,0x04};
		int inc = 0;
		byte[] strBytes = new byte[str.getBytes().length];
		
		strBytes = str.getBytes();
		// inc wraps back to 0 after the last key byte, so byte i is XORed with key[i %
		// key.length]. Both getBytes and new String use the platform default charset.
		for(int i = 0; i < str.getBytes().length; i++) {
		    strBytes[i] ^= key[inc++];
		    if(inc >= key.length) {
		        inc = 0;
		    }
		}
		
		String result = new String( strBytes );
		return result;
	}
}

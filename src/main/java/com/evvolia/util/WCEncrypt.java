package com.evvolia.util;

import android.util.Base64;

import java.io.Serializable;

/**
 * VarEncode's encoder. The bytes are run through ARCFOUR keyed with the low bit/8 bytes of the
 * key, then written as text: hexadecimal digits, or Base64 when compact is set. The same text and
 * key always give the same result, and Decrypt undoes Encrypt.
 */
public class WCEncrypt implements Serializable {
	private int mBit;
	private int mCompact;

	public WCEncrypt() {
		this(32, 0);
	}

	public WCEncrypt(int bit, int compact) {
		mBit = bit;
		mCompact = compact;
	}

	public String Encrypt(byte[] text, int key) {
		byte[] code = arcfour(text, key);

		if (mCompact != 0) {
			return Base64.encodeToString(code, Base64.NO_WRAP);
		}

		StringBuilder hex = new StringBuilder();
		for (byte b : code) {
			hex.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
		}
		return hex.toString();
	}

	public String Decrypt(byte[] text, int key) {
		byte[] code;

		if (mCompact != 0) {
			code = Base64.decode(text, Base64.NO_WRAP);
		} else {
			code = new byte[text.length / 2];
			for (int i = 0; i < code.length; i++) {
				code[i] = (byte) ((Character.digit(text[2 * i], 16) << 4) | Character.digit(text[2 * i + 1], 16));
			}
		}
		return new String(arcfour(code, key));
	}

	private byte[] arcfour(byte[] data, int key) {
		int keyLen = Math.max(1, Math.min(4, mBit / 8));
		int[] s = new int[256];

		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + ((key >>> (8 * (i % keyLen))) & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}

		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	private static final long serialVersionUID = 7046370416232412187L;
}

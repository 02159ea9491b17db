package com.evvolia.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stores every value as a string, with both the key and the value passed through WCEncrypt. Only
 * encoded forms live in mList and get serialized.
 */
public class VarEncode implements Serializable {

	private HashMap<String, String> 	mList = new HashMap<String, String>();
	private WCEncrypt 					mEncrypt;
	/**
	 * Lookups match only if _Encode returns the same string for the same key and mKey each time.
	 */
	private int 						mKey = 123456;
	
	/**
	 * 생성자. 
	 */
	public VarEncode() {
		mEncrypt 	= new WCEncrypt();
	}	
	
	protected String _Decode(byte[] text) {
		return mEncrypt.Decrypt(text, mKey);
	}
	protected String _Decode(String text) {
		return mEncrypt.Decrypt(text.getBytes(), mKey);
	}

	protected String _Encode(byte[] text) {
		return mEncrypt.Encrypt(text, mKey);
	}
	
	protected String _Encode(String text) {
		return mEncrypt.Encrypt(text.getBytes(), mKey);
	}
	
	public VarEncode(int bit, int compact, int arcfour_offset) {
		mEncrypt 	= new WCEncrypt(bit, compact);
	}
	
	/**
	 * 해당 Key 값에 대응하는 Boolean을 가져옴.
	 * 
	 * @param key	Boolean으로 사용 할 key값
	 * @return		해당 key값에 대한 Boolean 값을 반환
	 */
	public boolean getBoolean(String key) {
		boolean rc = false;
		
		key = _Encode(key);
		
		// A missing key yields the default: false, 0, 0L or null.
		if ( mList.containsKey(key) ) {
			// Yields true only for the text "true", ignoring case. Any other text gives false.
			rc = Boolean.parseBoolean(_Decode(mList.get(key)));
		}
		
		return rc;
	}
	
	/**
	 * 해당 Key 값에 대응하는 int를 가져옴.
	 * 
	 * @param key	int으로 사용 할 key값
	 * @return		해당 key값에 대한 int값 반환
	 */
	public int getInt(String key) {
		int rc = 0;
		
		key = _Encode(key);
		
		if ( mList.containsKey(key) ) {
			// Throws NumberFormatException if the decoded text is not a decimal int.
			rc = Integer.parseInt(_Decode(mList.get(key)));
		}
		
		return rc;
	}
	
	/**
	 * 해당 Key 값에 대응하는 Long을 가져옴.
	 * 
	 * @param key	String으로 사용 할 key값
	 * @return		해당 key값에 대한 long값을 반환
	 */
	public long getLong(String key) {
		long rc = 0;
		
		key = _Encode(key);
		
		if ( mList.containsKey(key) ) {
			rc = Long.parseLong(_Decode(mList.get(key)));
		}
		
		return rc;
	}
	
	/**
	 * 해당 Key 값에 대응하는 String을 가져옴.
	 * 
	 * @param key	String으로 사용 할 key값
	 * @return		해당 key값에 대한 string 값을 반환
	 */
	public String getString(String key) {
		String rc = null;
		
		key = _Encode(key);
		
		if ( mList.containsKey(key) ) {
			rc = _Decode(mList.get(key));
		}
		
		return rc;
	}
	
	public void setBoolean(String key, boolean value) {
		// The value is stored as text before encoding. For example, true becomes "true" and 42
		// becomes "42".
		mList.put(_Encode(key), _Encode(value + ""));
	}
	
	/**
	 * key값에 대한 Int 값을 설정.
	 * @param key	Int르 지정 할 key 값
	 * @param value	Int의 값
	 */
	public void setInt(String key, int value) {
		mList.put(_Encode(key), _Encode(value + ""));
	}
	
	/**
	 * key값에 대한 Long 값을 설정.
	 * @param key	Long을 지정 할 key 값
	 * @param value	Long의 값
	 */
	public void setLong(String key, long value) {
		mList.put(_Encode(key), _Encode(value + ""));
	}
	
	/**
	 * key값에 대한 String 값을 설정. 
	 * @param key	String을 지정 할 key 값
	 * @param value	String의 값
	 */
	public void setString(String key, String value) {
		mList.put(_Encode(key), _Encode(value));
	}

	/**
	 * A fixed UID keeps already serialized instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = -5213029559709701379L;
}

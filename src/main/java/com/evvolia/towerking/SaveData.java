/*
 * Holds win, draw and lose counts and converts them to and from JSON with Gson. setData copies the
 * counts from another instance or from parsed JSON. It keeps the current values when the input is
 * null or the JSON is malformed.
 */
package com.evvolia.towerking;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

	public class SaveData {
		public static final String TAG = "SaveData";
		public static final boolean DEBUG_ON = true;
		
		int m_win, m_draw, m_lose;
		SaveData() {
			m_win = 0;
			m_draw = 0;
			m_lose = 0;
		}
		
		public void setData(SaveData data) {
			if(DEBUG_ON) {
				Log.d(TAG, "setData data:"+data);
			}
			
			if(data != null) {
				m_win = data.m_win;
				m_draw = data.m_draw;
				m_lose = data.m_lose;
			}
		}
		
		public void setData(String jsonData) {
			if(DEBUG_ON) {
				Log.d(TAG, "setData data:"+jsonData);
			}
			
			if(jsonData != null) {
				try {
					// If parsing yields null, the SaveData overload leaves the counts unchanged; a
					// syntax error is only printed.
					setData(new Gson().fromJson(jsonData, SaveData.class));
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		
		public byte[] toBytes() {
			
			// The bytes use the platform default charset.
			return toJsonString().getBytes();
		}
		
		public String toJsonString() {
			return new Gson().toJson(this);
		}
	};

/*
 * Builds a device identifier, converts bytes to lowercase hex, reads the first line of an HTTP
 * response and formats milliseconds as minutes and seconds. getDeviceId hashes the IMEI, serial
 * number or random UUID from getDeviceStringId with MD5, encodes the digest with byteArrayToHex
 * and prefixes the SDK level; doGet is what FileUtils uses to fetch the remote checksum.
 */
package com.galvadex.audiohybridsearch;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

public class Utils {

	public static final String TAG = "AudiosearchUtils";
	public static final int MAX_DEVICE_ID_STRING_LENGTH = 32;

	public static String getDeviceId(Context context) {
		String stringId = getDeviceStringId(context);
		String id;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(stringId.getBytes("iso-8859-1"));
			id = byteArrayToHex(digest.digest());
		} catch (Exception ex) {
			// If hashing fails the raw string id is used instead of its digest.
			id = stringId;
		}
		// SDK 23 gives prefix "a17"; with a 32-character MD5 hex the id is 35 characters, so the
		// cut below drops the last three hash characters.
		id = String.format("a%02x", Build.VERSION.SDK_INT) + id;
		if (id.length() > MAX_DEVICE_ID_STRING_LENGTH) {
			id = id.substring(0, MAX_DEVICE_ID_STRING_LENGTH);
		}
		return id;
	}

	public static String getDeviceStringId(Context context) {

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDeviceId = tm.getDeviceId();
		if (!TextUtils.isEmpty(tmDeviceId)) {
			return tmDeviceId;
		} else {
			Log.e(TAG, "Could not read device IMEI, trying to read device serial number");
			// the case when no IMEI (not a GSM phone)
			String serial = null;

			try {
				// SystemProperties is reached by reflection; any failure leaves serial null and
				// falls through to the UUID.
				Class<?> systemProperties = Class.forName("android.os.SystemProperties");
				Method get = systemProperties.getMethod("get", String.class);
				serial = (String) get.invoke(systemProperties, "ro.serialno");
			}
			catch (Exception ignored) {

			}

			// A random UUID makes the id differ between calls when neither IMEI nor serial is
			// available.
			return (!TextUtils.isEmpty(serial)) ? serial :  UUID.randomUUID().toString();
		}
	}

	public static String byteArrayToHex(byte[] bytes) {
		// Null or empty input gives null, not an empty string.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(byte b: bytes){
			// The unsigned shift and mask take the high nibble first; byte 0xA5 yields 'a' then
			// '5'.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			// The loop body runs exactly twice, once per nibble.
			do {
				sb.append(((0 <= halfbyte) && (halfbyte <= 9)) ? (char)('0' + halfbyte) : (char)('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return sb.toString();
	}

	public static String doGet(URL url) {
		// Stays "" when connecting or reading throws an IOException.
		String result = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			InputStreamReader reader = new InputStreamReader(connection.getInputStream());						
			BufferedReader br = new BufferedReader(reader, 8912);						
			result = br.readLine();						
			br.close(); 						
			reader.close();						
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return result;
	}
	
	public static CharSequence getMMssTime(long time) {
		// Seconds within the current minute; minutes below are not wrapped at the hour, so
		// 3,725,000 ms gives "62:05".
		int sec = (int)(time / 1000) % 60;
		int min = (int)(time / 1000 / 60);
		String result = String.format("%02d", min) + ":" + String.format("%02d", sec);
		// Any time under one second prints as "--:--" rather than "00:00".
		if (result.equals("00:00")) {
			result = "--:--";
		}
		return result;
	}
}

/*
 * Returns the MD5 digest of a byte array as lowercase hex, or null after logging if MD5 is
 * unavailable.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String toMd5Hex(byte[] bytes) {
		final MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			SuningLog.e("getByteMD5", e);
			return null;
		}
		
		byte[] md5Data = digest.digest(bytes);
		final StringBuilder sb = new StringBuilder(md5Data.length * 2);
		for (byte b : md5Data) {
			int value = b & 0xFF;
			// Pads values below 16, e.g. 0x0A gives "0a" not "a", so the result stays 32
			// characters.
			if (value < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(value));
		}
		return sb.toString();
	}

}

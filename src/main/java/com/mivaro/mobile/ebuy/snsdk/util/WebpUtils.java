/*
 * Loads the native webp library at class initialization and reads whole streams into byte arrays.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebpUtils {

	/*****************
	  加载图片库
	 *****************/
	static {
		// A missing library is only logged, so the class still initializes.
		try {
			System.loadLibrary("webp");
		} catch (UnsatisfiedLinkError e) {
			SuningLog.e("WebpUtils", e);
		}
	}	
	
	/**
	 * 流转化为byte[]
	 */
	public static byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Copies 1024-byte chunks until read returns -1; an IOException returns the bytes read
			// so far, and the finally block always closes the stream.
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
				os.flush();
			}
		} catch (IOException e) {
			SuningLog.e("streamToBytes", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				SuningLog.w("streamToBytes", e);
			}
		}
		return os.toByteArray();
	}
}

/*
 * Maps a file extension, matched case-insensitively, to one of the categories "audio", "video" or
 * "photo" using a fixed table.
 */
package com.mivaro.mobile.hkebuy.media;

import java.util.HashMap;
import java.util.Map;

/**
 * 介质资源
 */
public class MediaTypeResolver {
	
	private static Map<String, String> EXTENSION_TYPES = new HashMap<String, String>();

	static {
		
		//音频
		EXTENSION_TYPES.put("mp3", "audio");
		EXTENSION_TYPES.put("mid", "audio");
		EXTENSION_TYPES.put("midi", "audio");
		EXTENSION_TYPES.put("asf", "audio");
		EXTENSION_TYPES.put("wm", "audio");
		EXTENSION_TYPES.put("wma", "audio");
		EXTENSION_TYPES.put("wmd", "audio");
		EXTENSION_TYPES.put("amr", "audio");
		EXTENSION_TYPES.put("wav", "audio");
		EXTENSION_TYPES.put("3gpp", "audio");
		EXTENSION_TYPES.put("mod", "audio");
		EXTENSION_TYPES.put("mpc", "audio");
		
		//视频
		EXTENSION_TYPES.put("fla", "video");
		EXTENSION_TYPES.put("flv", "video");
		EXTENSION_TYPES.put("wmv", "video");
		EXTENSION_TYPES.put("avi", "video");
		EXTENSION_TYPES.put("rm", "video");
		EXTENSION_TYPES.put("rmvb", "video");
		EXTENSION_TYPES.put("3gp", "video");
		EXTENSION_TYPES.put("mp4", "video");
		EXTENSION_TYPES.put("mov", "video");
		EXTENSION_TYPES.put("swf", "video");
		// The literal key "null" is what getMediaType falls back to for a null extension, so a
		// null extension resolves to "video".
		EXTENSION_TYPES.put("null", "video");
		
		//图片
		EXTENSION_TYPES.put("jpg", "photo");
		EXTENSION_TYPES.put("jpeg", "photo");
		EXTENSION_TYPES.put("png", "photo");
		EXTENSION_TYPES.put("bmp", "photo");
		EXTENSION_TYPES.put("gif", "photo");
	}
	
	/**
	 * "MP4" is lowercased to "mp4" and resolves to "video". An extension missing from the table,
	 * such as "txt", returns null, not the fallback.
	 */
	public static String getMediaType(String extension) {
		
		String type = EXTENSION_TYPES.get("null");
		if (extension != null) {
			type = EXTENSION_TYPES.get(extension.toLowerCase());
		}
		
		return type;
	}
}

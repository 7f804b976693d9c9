/*
 * Reads a whole asset file as UTF-8 text and returns it as one String with "\n" after every line,
 * including the last. When opening or reading throws IOException, the error is logged and "" is
 * returned.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextReader {

	public static String readAsset(Context context, String fileName) {
		// A null context falls back to the application instance, so callers without an Activity
		// can still read assets.
		if (null == context) {
			context = SuningApplication.getInstance();
		}
		String string = "";
		StringBuilder builder = new StringBuilder("");
		try {
			final InputStream stream = context.getAssets().open(fileName);
			if (null != stream) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(stream, "utf-8"));
				// Reading stops as soon as the reader reports no data ready. Each appended line
				// gets its own "\n", so a non-empty result always ends with a newline.
				while (reader.ready()) {
					builder.append(reader.readLine());
					builder.append("\n");
				}
				string = builder.toString();
				stream.close();
			}
		} catch (IOException e) {
			SuningLog.e("error = " + e);
		}
		return string;
	}
}

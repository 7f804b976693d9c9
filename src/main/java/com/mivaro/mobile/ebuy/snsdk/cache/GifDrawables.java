/*
 * Decodes GIF bytes into a looping CompatGifDrawable and sets it as an ImageView's image or as a
 * View's background. decodeGif reads the whole array, then walks each frame by index. The first
 * frame that decodes creates the drawable at that frame's size. A frame is added with its delay
 * only if random pixel sampling finds a nonzero pixel. The setters do nothing for a null view or
 * null data.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.CompatGifDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class GifDrawables {
	
	public static void setImageGif(ImageView iv, byte[] dataArray) {
		setImageGif(iv, dataArray, "");
	}
	
	public static void setImageGif(ImageView iv, byte[] dataArray, String path) {
		if (iv == null || dataArray == null) {
			return;
		}
		final CompatGifDrawable gif = decodeGif(iv.getResources(), dataArray, path);
		iv.setImageDrawable(gif);
	}
	
	public static void setBackgroundGif(View int_pic, byte[] dataArray) {
		setBackgroundGif(int_pic, dataArray, "");
	}
	
	public static void setBackgroundGif(View view, byte[] dataArray, String path) {
		if (view == null || dataArray == null) {
			return;
		}
		final CompatGifDrawable gif = decodeGif(view.getResources(), dataArray, path);
		view.setBackgroundDrawable(gif);
	}

	public static CompatGifDrawable decodeGif(Resources resource, byte[] array, String url) {
		if (array == null) { 
			return null;
		} 
		
		final GifDecoder decoder = new GifDecoder(); 
		decoder.read(array);
		
		CompatGifDrawable drawable = null; 
		
		int frameQuantity = decoder.getFrameCount(); 
		// Keeps the last decoded frame when decoding the current one fails.
		Bitmap b = null;
		for (int i = 0; i < frameQuantity; i++) {
			decoder.setFrameIndex(i);
			try {
				b = decoder.getNextFrame();
				if (drawable == null) {
					drawable = new CompatGifDrawable(b.getWidth(), b.getHeight());
					drawable.setOneShot(false);
					drawable.setImageUrl(url);
				}
			} catch (Exception e) {
				SuningLog.e("gif array index of bounds exception");
			}
			// If getNextFrame threw, b still holds the previous frame, which is added again with
			// this index's delay; before any frame decodes, b is null and the frame is skipped.
			if (hasVisiblePixel(b)) {
				drawable.addFrame(new BitmapDrawable(resource, b), decoder.getDelay(i));
			} else {
				SuningLog.e("ImageLoaderUtil", "Invalid bitmap : " + (i + 1) + ", " + url);
			}
		} 
		// Null when no frame decoded, for example when getFrameCount is 0.
		return drawable;
	}
	
	private static boolean hasVisiblePixel(Bitmap mBitmap) {
		if (mBitmap == null) {
			return false;
		}

		final int width = mBitmap.getWidth();
		final int height = mBitmap.getHeight();
		
		// Random check 16 pixels.
		for (int i = 0; i < 16; i++) {
			// width times Math.random() stays below width, so coordinates are in range; a frame
			// whose 16 samples all read 0 is rejected even if it has other visible pixels.
			if (mBitmap.getPixel((int)(width * Math.random()), (int)(height * Math.random())) != 0) {
				return true;
			}
		}
		return false;
	}
}

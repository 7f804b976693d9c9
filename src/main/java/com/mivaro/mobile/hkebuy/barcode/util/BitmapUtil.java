/*
 * Bitmap helpers for the capture flow: JPEG encoding, sampled decoding with rotation, scaling and
 * centered cropping, and mapping display rotation to degrees. decodeSampled chains the others in
 * order. It decodes at reduced size, rotates, shrinks to the requested width, then crops to the
 * requested aspect ratio.
 */
package com.mivaro.mobile.hkebuy.barcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Surface;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningActivity;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /**
     * Returns null for a null or recycled bitmap, otherwise the JPEG bytes at quality 80.
     */
    public static byte[] compressToJpeg(Bitmap bitmap) {
        byte[] rt = null;
        if(bitmap != null && !bitmap.isRecycled()){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            rt = bos.toByteArray();
        }
        
        return rt;
        
    }
    
    /**
     * The first decode reads only the image size. The sample size is the smaller side divided by
     * reqW, rounded down and at least 1: a 3000x4000 image with reqW 720 gives 4 and decodes to
     * 750x1000. A true rotated flag skips the rotation step.
     */
    public static Bitmap decodeSampled(byte[] data,int rotateDegree,int reqW,int reqH, boolean rotated) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length,options);
        int width = options.outWidth;
        int height = options.outHeight;
        int min = Math.min(width,height);
        double ratio = min/(double)reqW;
        options.inSampleSize = (int)Math.floor(ratio);
        if(options.inSampleSize <= 0 ){
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
        if(!rotated){
            bitmap  = rotate(bitmap,rotateDegree);
        }
        
      //宽度大于reqW，需要更新尺寸
        if(bitmap.getWidth() > reqW){
            // The height keeps the aspect ratio, so 750x1000 scaled to width 720 becomes 720x960.
            int h = (int)Math.floor(reqW * bitmap.getHeight() / (double)bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap,reqW,h, false);
            SuningLog.i(bitmap.getWidth()+"",bitmap.getHeight()+"");
        }
        
      //按参数比例裁切
        bitmap = cropCenter(bitmap,reqW / (double)reqH);
        if(bitmap != null){
            SuningLog.i(bitmap.getWidth()+"",bitmap.getHeight()+"");
        }
        
        return bitmap;
    }
    
    /**
     * 旋转图片
     * 
     * @param b
     *            原始bitmap
     * @param degrees
     *            旋转角度
     * @return 旋转后的bitmap
     */
    public static Bitmap rotate(Bitmap b, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // Always returns a new bitmap with filtering on; at 90 or 270 degrees the width and height
        // swap.
        return Bitmap
                .createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix,true);
    }

    /**
     * 按照比例裁减
     * 
     * @param ratio 宽高比例
     */
    public static Bitmap cropCenter(Bitmap bitmap,double ratio) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An image wider than the ratio keeps the full height, otherwise the full width. 720x960 at ratio 1
        // gives 720x720 starting at y=120.
        boolean wider = width > height * ratio;
        int newW = wider ? (int)(height * ratio) : width;
        int newH = wider ? height : (int)(width / ratio);
        // These offsets centre the kept region and are 0 on any side that is not trimmed.
        int newX = width <= newW ? 0 : (width - newW) / 2 ;
        int newY = height <= newH ? 0 : (height - newH) / 2 ;
        
        return Bitmap
                .createBitmap(bitmap,
                        newX,
                        newY,
                        newW,
                        newH,
                        null,
                        false);

    }
    
    /**
     * Each display rotation r maps to (90 - r) mod 360: 0 gives 90, 90 gives 0, 180 gives 270 and
     * 270 gives 180. Any other value gives 0.
     */
    public static int getDisplayRotation(SuningActivity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
          case Surface.ROTATION_0: return 90;
          case Surface.ROTATION_90: return 0;
          case Surface.ROTATION_180: return 270;
          case Surface.ROTATION_270: return 180;
        }
        return 0;
      }
}

/*
 * Shows a small static preview inflated from the small_ar layout. The background is the given
 * bitmap when there is one, otherwise a default drawable. When a default image URL is given, the
 * image loader loads it as the background of the inflated layout. Gyro and window-type calls are
 * accepted but do nothing, and the 3D info string is only stored.
 */
package com.mivaro.show3d.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.show3d.R;

public class ARSmallView extends LinearLayout implements Show3DInterface {
    private Context mContext;
    private ImageLoader imageLoader;
    private Button btn;
    private View view;
    private String threeDInfo;
    private String mDefaultUrl;

    public ARSmallView(Context context) {
        super(context);
        mContext = context;
        imageLoader = new ImageLoader(mContext);
        // inflate with a non-null root attaches the layout and returns that root, so view is this
        // layout itself.
        view = LayoutInflater.from(mContext).inflate(
                R.layout.small_ar, this);
    }

    @Override
    public void startGyro() {

    }

    @Override
    public void stopGyro() {

    }

    @Override
    public void show3DView(String threeDurl, Bitmap bitmap, String defaultImgUrl) {
        threeDInfo = threeDurl;
        mDefaultUrl = defaultImgUrl;
        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            setBackgroundDrawable(bitmapDrawable);
        } else {
            setBackgroundResource(R.drawable.default_background_3dshow);
        }
        if (!TextUtils.isEmpty(mDefaultUrl)) {
            imageLoader.loadImageBackground(mDefaultUrl, view);
        }
    }

    @Override
    public void show3DView(String threeDurl, String defaultImgUrl) {
        // Passing a null bitmap makes the default background drawable apply.
        show3DView(threeDurl, null, defaultImgUrl);
    }

    @Override
    public void setWindowType(boolean windowFalg) {

    }
}

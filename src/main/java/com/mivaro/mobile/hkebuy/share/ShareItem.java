/*
 * Holds one share entry's title, icon bitmap and click listener.
 */
package com.mivaro.mobile.hkebuy.share;

import android.graphics.Bitmap;
import android.view.View;

public class ShareItem {
    public String title;
    public Bitmap icon;
    public View.OnClickListener clickListener;
}

package com.mivaro.mobile.hkebuy.review;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the avatar, name, time and image views for one row, with default text starting empty.
 */
public class ReviewViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public TextView timeView;
    public ImageView imageView;
    public String defaultText = "";
}

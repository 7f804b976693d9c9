/*
 * Shows up to five photo tiles for an evaluation being written and routes each tile's taps back to
 * AdditionalEvaluateNewActivity. Each item is a string map. Key "original" marks the camera tile,
 * which opens the picture-source dialog. State "show" marks a picked photo, drawn as an
 * EXIF-rotated 100 by 100 thumbnail with view and delete actions. State "hide" shows a progress
 * tile that offers a reupload. getCount also switches between the hint layout and the photo grid,
 * so every count query updates that visibility.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.LocalImageSwitcherActivity;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 晒单适配器
 *
 */
public class EvaluateImageAdapter extends ArrayAdapter<HashMap<String, String>> {

    /**
     * Kept separately from the list handed to ArrayAdapter so setItems can swap it; getCount and
     * getView read only this field.
     */
    private List<HashMap<String, String>> items;
    private AdditionalEvaluateNewActivity activity;
    private LinearLayout hintLayout;
    private GridView photoGrid;
    private int itemLayoutId;

    public EvaluateImageAdapter(AdditionalEvaluateNewActivity activity, int itemLayoutId, LinearLayout hintLayout, GridView photoGrid, List<HashMap<String, String>> items) {
        super(activity, itemLayoutId, items);
        this.activity = activity;
        this.items = items;
        this.hintLayout = hintLayout;
        this.photoGrid = photoGrid;
        this.itemLayoutId = itemLayoutId;

    }

    @Override
    public int getCount() {
        if (items != null) {
            int count = items.size();

            // More than one item shows the grid; zero or one item shows the hint instead.
            if (count > 1) {
                hintLayout.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
            }

            // Caps the rows at five, so a list of seven items shows its first five.
            if (count > 5) {
                return 5;
            } else {
                return count;
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(itemLayoutId, null);
            holder = new ImageViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.img);
            holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rey_probar);
            holder.showImage = (ImageView) convertView.findViewById(R.id.imageShow);
            holder.showImageLayout = (RelativeLayout) convertView.findViewById(R.id.showImageRl);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIv);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        HashMap<String, String> item = items.get(position);
        // Target thumbnail size in pixels, passed to loadThumbnail.
        int imageWidth = 100;
        int imageHeight = 100;

        // The branches are tried in order: the camera tile first, then positions from five up,
        // then items by state. An item matching none of them keeps whatever the recycled view last
        // showed.
        if (position < 5 && ("original".equals(item.get("key")))) {
            holder.image.setImageResource(R.drawable.publish_my_order_camera);
            holder.image.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.showImageLayout.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("");
                    activity.showPicSourceDialog();
                }
            });
        } else if (position >= 5) {
            holder.image.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.showImageLayout.setVisibility(View.GONE);
        } else if ("show".equals(item.get("state"))) {
            final String fileName = item.get("path");
            // Rotation is read from the file's EXIF data and applied after decoding. rotateBitmap
            // recycles the unrotated bitmap, so only the returned one may be used.
            int rotation = getImageRotation(fileName);
            Bitmap bitmap = loadThumbnail(fileName, imageWidth, imageHeight);
            if (rotation != 0) {
                Bitmap rotated = rotateBitmap(rotation, bitmap);
                holder.showImage.setImageBitmap(rotated);
            } else {
                holder.showImage.setImageBitmap(bitmap);
            }

            holder.image.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.showImageLayout.setVisibility(View.VISIBLE);
            holder.showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("");
                    ArrayList<String> sArrayList = new ArrayList<>();
                    // Builds the viewer list from every shown photo, skipping the camera entry,
                    // and records where the tapped item lands in it. With items [camera, photo A,
                    // photo B] and a tap at position 2, the list is [A, B] and picIndex is 1.
                    int picIndex = 0;
                    for (int i = 0; i < items.size(); i++) {
                        HashMap<String, String> item = items.get(i);
                        if ("show".equals(item.get("state")) && !"original".equals(item.get("key"))) {
                            if (i == position) {
                                picIndex = sArrayList.size();
                            }
                            String fileName = item.get("path");
                            sArrayList.add(fileName);
                        }
                    }
                    if (sArrayList.size() != 0) {
                        Intent intent = new Intent();
                        intent.setClass(activity, LocalImageSwitcherActivity.class);
                        intent.putExtra("urlList", sArrayList);
                        intent.putExtra("pictureNum", sArrayList.size());
                        intent.putExtra("picPosition", picIndex);
                        activity.startActivity(intent);
                    }
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("");
                    // The activity removes the photo by adapter position; this adapter does not
                    // refresh itself here.
                    activity.removePicAt(position);
                }
            });
        } else if ("hide".equals(item.get("state"))) {
            holder.image.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.showImageLayout.setVisibility(View.GONE);
            holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("");
                    activity.showReuploadDialog(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces only this adapter's own list reference and does not call notifyDataSetChanged, so
     * the caller must refresh the view.
     */
    public void setItems(List<HashMap<String, String>> items) {
        this.items = items;
    }

    static class ImageViewHolder {
        ImageView image;
        RelativeLayout progressLayout;
        ImageView showImage;
        RelativeLayout showImageLayout;
        ImageView deleteIcon;
    }

    /**
     * Maps EXIF orientations 90, 180 and 270 to degrees. Any other value, including mirrored
     * orientations, gives 0, and an unreadable file is logged and also gives 0.
     */
    public static int getImageRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orien = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orien) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            SuningLog.e("", e);
        }
        return degree;
    }

    /**
     * Returns a new rotated bitmap and recycles the input, so the caller must not draw the
     * original afterwards.
     */
    public static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        int tempWidth = bitmap.getWidth();
        int tempHeight = bitmap.getHeight();
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, tempWidth, tempHeight, matrix, true);
        bitmap.recycle();
        return rotated;
    }

    private Bitmap loadThumbnail(String path, int imageWidth, int imageHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // reads only the image size into options
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int tempHeight = options.outHeight;
        // inSampleSize is the smaller of the two ratios, so neither side drops below the target. A
        // 4000 by 3000 photo gives 40 and 30, so 30 is used. A photo smaller than 100 pixels on a
        // side gives 0, which is raised to 1.
        int scaleWidth = options.outWidth / imageWidth;
        int scaleHeight = tempHeight / imageHeight;
        int scale;
        if (scaleWidth >= scaleHeight) {
            scale = scaleHeight;
        } else {
            scale = scaleWidth;
        }
        options.inSampleSize = scale > 0 ? scale : 1;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // extractThumbnail crops and scales the decoded image to exactly 100 by 100 and recycles
        // the larger decoded bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, imageWidth, imageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}

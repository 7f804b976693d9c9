/*
 * Shows colour choices as image tiles in a RecyclerView, each tile 45dp high using the density
 * read in the constructor. onBindViewHolder sets margins, border, image, caption and, on the first
 * tile, an extra line and label from the ColorItem. Tapping a tile makes it the only checked item
 * in the list, redraws all tiles and then reports the tap to the OnColorClickListener, which must
 * be set before any tap. highlightFirst picks the checked border colour and suppresses the first
 * tile's line and label.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ColorItem;

import java.util.List;

/**
 * 快速选颜色适配器
 */
public class QuickColorAdapter extends
        RecyclerView.Adapter<QuickColorAdapter.ColorViewHolder> {

    /**
     * Screen density from the activity's device info, used to turn dp values such as 45, 12 and 4
     * into pixels.
     */
    private final float density;

    private final SuningActivity activity;

    private final LayoutInflater inflater;

    private List<ColorItem> colorList;
    private OnColorClickListener listener;
    private boolean highlightFirst = false;

    public QuickColorAdapter(SuningActivity activity) {
        this.activity = activity;
        density = this.activity.getDeviceInfoService().density;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getItemCount() {
        return colorList != null ? colorList.size() : 0;
    }

    public void setColorList(List<ColorItem> colorList) {
        this.colorList = colorList;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams") @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.commodity_quick_color_item, null);
        // Set here because the view is inflated without a parent; at density 3.0 the tile is
        // (int)(45 * 3.0) = 135 px tall with wrap-content width.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (45 * density));
        convertView.setLayoutParams(params);
        ColorViewHolder holder = new ColorViewHolder(convertView, density);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        if (colorList == null || colorList.size() <= position) {
            return;
        }
        final ColorItem item = colorList.get(position);
        // Only the last tile drops the 12dp right margin, so gaps appear only between tiles; at
        // density 2.0 the other tiles get 24 px.
        if (colorList.size() - 1 == position) {
            ((RelativeLayout.LayoutParams) holder.image.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) holder.image.getLayoutParams()).setMargins(0, 0, (int) (12 * density), 0);
        }
        // The border is 4dp either way and only its colour changes: checked tiles use one of two
        // colour resources depending on highlightFirst, unchecked tiles use the line colour.
        if (item.checked) {
            if (highlightFirst) {
                holder.image.setBorderColor(activity.getResources().getColor(R.color.pub_color_e21f25));
            } else {
                holder.image.setBorderColor(activity.getResources().getColor(R.color.video_color_txt));
            }
            holder.image.setBorderWith((int) (4 * density));
        } else {
            holder.image.setBorderWith((int) (4 * density));
            holder.image.setBorderColor(activity.getResources().getColor(R.color.line));
        }

        // Whether an image is loaded depends on item.name being non-empty, the URL loaded is
        // item.price, and item.image supplies the caption text.
        if (TextUtils.isEmpty(item.name)) {
            holder.image.setImageResource(R.drawable.default_background_small);
        } else {
            loadImage(item.price, holder.image);
        }
        if (TextUtils.isEmpty(item.image)) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(item.image);
        }

        // Holders are recycled, so the else branch must hide the line and label again for every row
        // except the first.
        if (position == 0 && !highlightFirst) {
            ((RelativeLayout.LayoutParams) holder.imageLine.getLayoutParams()).setMargins(0, 0, (int) (12 * density), 0);
            holder.imageLine.setVisibility(View.VISIBLE);
            // The first tile's label shows item.url only when it is non-empty and gets the same
            // 12dp right margin as the line.
            if (!TextUtils.isEmpty(item.url)) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(item.url);
                ((RelativeLayout.LayoutParams) holder.label.getLayoutParams()).setMargins(0, 0, (int) (12 * density), 0);
            } else {
                holder.label.setVisibility(View.GONE);
            }
        } else {
            holder.imageLine.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        }

        // A new handler is set on each bind so it captures the current item and position; tapping
        // position 2 of 4 unchecks all four items, checks item 2 and refreshes every tile.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                for (final ColorItem color : colorList) {
                    color.checked = false;
                }
                if (colorList != null && colorList.size() > position) {
                    colorList.get(position).checked = true;
                }
                // The checked flags are already updated when the listener runs, so it sees the new
                // selection in colorList.
                notifyDataSetChanged();
                listener.onColorClick(holder.itemView, item, position);
            }
        });
    }

    private void loadImage(String url, RoundImageView image) {
        Meteor.with(activity).loadImage(url, image, R.drawable.default_backgroud);
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    /**
     * The third argument carries the adapter position of the tapped tile.
     */
    public interface OnColorClickListener {
        void onColorClick(View view, ColorItem item, int color);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        final RoundImageView image;
        final View imageLine;
        final TextView name;
        final TextView label;

        /**
         * Each holder gets a 4dp border, no corner rounding and centred scaling once; the same 4dp
         * is used as padding on all sides of the caption.
         */
        public ColorViewHolder(View view, float density) {
            super(view);
            image = (RoundImageView) view.findViewById(R.id.roundiv_item_image);
            int padding = (int) (4 * density);
            image.setBorderWith(padding);
            image.setRoundRadius(0);
            image.setScaleType(ImageView.ScaleType.CENTER);
            imageLine = view.findViewById(R.id.roundiv_item_image_line);
            name = (TextView) view.findViewById(R.id.tv_quick_color_name);
            name.setPadding(padding, padding, padding, padding);
            label = (TextView) view.findViewById(R.id.roundiv_item_image_text);
        }
    }
}

/*
 * Shows a grid of gifts where one gift at a time can be selected, drawing it with a highlighted
 * background and a frame animation in place of its static icon. setSelection records the chosen
 * position and a frame supplied by the caller; the change appears on the next bind. initHolder
 * sizes each item and caches its views in the tag, and bindView reads that tag, so initHolder must
 * run on a view before bindView. Binding the selected position while it is already animating
 * switches it back to the plain look and hides the caller's frame.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.GiftInfo2;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 礼物
 *
 */
public class GiftAdapter extends BaseListAdapter<GiftInfo2> {

    /**
     * -1 means no gift is selected.
     */
    private int selectedPosition = -1;
    private FrameLayout frameLayout;
    /**
     * Position whose animation was last started, or -1; bindView compares it with selectedPosition
     * to decide between starting the animation and reverting.
     */
    private int animatingPosition = -1;
    /**
     * Size that item backgrounds are derived from; each background is itemSize / 5 - 20 on both
     * sides.
     */
    private int itemSize;

    private AnimationDrawable animation;

    private Handler handler;

    /**
     * Indexed by selectedPosition, so only positions 0 to 7 have an animation.
     */
    private int[] animationIds =  new int[]{R.drawable.eveluate_heart_animation, R.drawable.eveluate_folower_animation,
    R.drawable.eveluate_girl_friend_animation, R.drawable.eveluate_car_animation, R.drawable.eveluate_shit_animation,
           R.drawable.eveluate_ship_animation, R.drawable.eveluate_beer_animation, R.drawable.eveluate_quantou_animation };

    public GiftAdapter(Context context, List<GiftInfo2> list,int itemSize) {
        super(context, list);
        this.itemSize = itemSize;
        // A Handler created with no arguments posts to the Looper of the thread running the
        // constructor.
        handler = new Handler();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.eveluate_gifts_item;
    }

    @Override
    protected void initHolder(View view, int position) {
        // Views that already carry a holder are left alone, so sizing and lookups happen once per
        // view.
        if (view.getTag() == null) {
            GiftViewHolder holder = new GiftViewHolder();

            holder.selectIcon = (ImageView) view.findViewById(R.id.courierHeaderSelectIv);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.animalIcon = (ImageView)view.findViewById(R.id.animal_icon);
            holder.nameText = (TextView) view.findViewById(R.id.gift_name);
            holder.cloudText = (TextView) view.findViewById(R.id.cloud_name);
            holder.background = (RelativeLayout)view.findViewById(R.id.layout_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
            // For example, an itemSize of 1000 gives a 180 by 180 background.
            params.width = itemSize / 5 -20;
            params.height = itemSize / 5 -20;
            holder.background.setLayoutParams(params);


            view.setTag(holder);
        }
    }

    @Override
    protected void bindView(final View view, final GiftInfo2 gift, final int position) {
        final GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (gift == null) {
            return;
        }
        holder.nameText.setText(gift.getGiftName());
        // Draws the cloud text struck through, with anti-aliasing kept on because setFlags
        // replaces all paint flags.
        holder.cloudText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.icon.setBackgroundResource(gift.getQuantity());


        if (selectedPosition == position) {
            // First bind of a newly selected position: show the selected look and start its
            // animation.
            if (animatingPosition!=selectedPosition){
                // Records a click statistic each time the selected look is applied.
                StatisticsTools.setClickEvent("1221220");
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.background.setBackgroundResource(R.drawable.eveluate_gift_selected_shape);
                holder.icon.setVisibility(View.GONE);
                holder.animalIcon.setVisibility(View.VISIBLE);
                holder.animalIcon.setBackgroundResource(animationIds[selectedPosition]);

                // Posting defers the start until after this bind returns, then reads the animation
                // background that was just set.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animation = (AnimationDrawable)holder.animalIcon.getBackground();
                        animation.start();
                    }
                });
                // Marks this position as animating so the next bind of it takes the revert branch.
                animatingPosition = position;
            }else {
                // Second bind of the same selected position: for example after setSelection(2) a
                // bind starts the animation, and the next bind of position 2 reverts it and resets
                // animatingPosition to -1.
                frameLayout.setVisibility(View.INVISIBLE);
                holder.selectIcon.setVisibility(View.GONE);
                holder.background.setBackgroundResource(R.drawable.eveluate_gift_shape);
                holder.icon.setVisibility(View.VISIBLE);
                holder.animalIcon.setVisibility(View.GONE);
                animatingPosition = -1;
            }
        } else {
            // Any other position gets the plain look, which also clears state left on a recycled
            // view.
            holder.selectIcon.setVisibility(View.GONE);
            holder.background.setBackgroundResource(R.drawable.eveluate_gift_shape);
            holder.icon.setVisibility(View.VISIBLE);
            holder.animalIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Does not rebind any view; the new selection shows only once the items are bound again.
     */
    public void setSelection(int position,FrameLayout frameLayout) {
        this.selectedPosition = position;
        this.frameLayout = frameLayout;
    }

    private class GiftViewHolder {
        ImageView icon;
        TextView nameText;//礼物名称
        TextView cloudText;//礼云数
        ImageView selectIcon;//选中图标
        ImageView animalIcon;
        RelativeLayout background;
    }
}

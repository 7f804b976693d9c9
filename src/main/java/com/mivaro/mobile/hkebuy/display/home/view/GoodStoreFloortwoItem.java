/*
 * Renders one clickable product card for a paged floor: it inflates a fixed layout, gives the card
 * and its image fixed aspect ratios, and `setData` fills the image, title, tag text and price
 * lines from a `TagBean`. A tap on the card root reports the position last passed to `setData`
 * through `FloortwoPageListener`. The activity, theme color and listener are assigned only by the
 * four-argument constructor, and `setData` reads the activity and theme color. Price display
 * depends on the inventory status string, with a strike-through reference price shown only when it
 * is above the sale price.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.adapter.GoodStoreFloortwoPagerAdapter.FloortwoPageListener;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

public class GoodStoreFloortwoItem extends RelativeLayout implements View.OnClickListener {
    private ImageView imageView01;
    private TextView priceOneTv;
    private TextView priceTwoTv;
    private TextView titleTv;
    private TextView descTv;
    private RelativeLayout itemView;
    private LayoutInflater mInflater;
    private SuningActivity mSuningActivity;
    private FloortwoPageListener mItemClickListener;
    /**
     * Index given to the last `setData` call; `onClick` hands it back to the listener unchanged.
     */
    private int position;
    /**
     * Passed to `Color.parseColor`, so it must be a color string that method accepts, such as
     * "#RRGGBB", or tinting throws `IllegalArgumentException`.
     */
    private String mThemeColor;

    public GoodStoreFloortwoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public GoodStoreFloortwoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public GoodStoreFloortwoItem(Context context, SuningActivity activity, String themeColor, FloortwoPageListener listener) {
        super(context);
        // These fields are assigned before `initView` because `initView` passes `mSuningActivity`
        // to the ratio helper.
        mSuningActivity = activity;
        mItemClickListener = listener;
        mThemeColor = themeColor;
        this.mInflater = LayoutInflater.from(context);
        this.initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // Passing this view as the root attaches the inflated children to it, which is why the
        // `findViewById` calls below can reach them.
        mInflater.inflate(R.layout.goodstore_layout_floor_item_two, this);
        itemView = (RelativeLayout) this.findViewById(R.id.goodtwo_floor_1);
        titleTv = (TextView) findViewById(R.id.goodtwo_floor_tv1);
        descTv = (TextView) findViewById(R.id.goodtwo_floor_tv4);
        priceOneTv = (TextView) findViewById(R.id.goodtwo_floor_tv2);
        priceTwoTv = (TextView) findViewById(R.id.goodtwo_floor_tv3);
        imageView01 = (ImageView) findViewById(R.id.goodtwo_floor_image);
        // The card gets a 500:190 width-to-height ratio and the image a square 132:132 one.
        HomeFloorHelper.applyWidthHeightRatio(mSuningActivity, itemView, 500.0f, 190.0f);
        HomeFloorHelper.applyWidthHeightRatio(mSuningActivity, imageView01, 132.0f, 132.0f);
        // Only the card root gets this listener, so `onClick` needs to handle just that id.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodtwo_floor_1:
                if (mItemClickListener != null) {
                    mItemClickListener.onPageSelected(position);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Position is stored even when `tagBean` is null; a null bean leaves every view as it was.
     */
    public void setData(HKFloorModel.TagBean tagBean, int position) {
        this.position = position;
        HKFloorModel.TagBean child = tagBean;
        if (child != null) {
            // 加载图片
            String imageUrl = null;
            // Image source priority: an explicit picture URL with the image host prefixed, else
            // the product picture at size 200, else a URL built from part number and vendor code.
            if (!TextUtils.isEmpty(child.getPicUrl())) {
                imageUrl = HomeUtils.prefixImageHost(child.getPicUrl());
            } else if (!TextUtils.isEmpty(child.getProductPic())) {
                imageUrl = HomeUtils.buildWebpImageName(child.getProductPic(), 200);
            } else {
                imageUrl = HomeUtils.buildImageUrl(child.getPartnumber(), child.getVendorCode(), 1, 200, "");
            }
            Meteor.with(mSuningActivity)
                    .loadImage(imageUrl, imageView01, R.drawable.default_recommand);
            // 设置标题
            String elementName = child.getElementName();
            // An empty name leaves the earlier title in place rather than clearing it.
            if (!TextUtils.isEmpty(elementName)) {
                titleTv.setText(elementName);
            }
            // 设置文案
            String wpelementDesc = child.getWpelementDesc();
            // Description is shortened with a limit of 8, given its display length; an empty
            // result hides the tag view.
            String text = HomeUtils.truncateChineseText(wpelementDesc, 8, HomeUtils.getDisplayLength(wpelementDesc));
            if (!TextUtils.isEmpty(text)) {
                descTv.setVisibility(VISIBLE);
                descTv.setText(text);
                // The cast requires the layout to give the tag view a `GradientDrawable`
                // background, or it throws `ClassCastException`.
                GradientDrawable background = (GradientDrawable) descTv.getBackground();
                background.setColor(Color.parseColor(mThemeColor));
            } else {
                descTv.setVisibility(GONE);
            }
            // 设置价格
            String price = HomeUtils.trimTrailingZero(child.getPrice());
            String refPrice = HomeUtils.trimTrailingZero(child.getRefPrice());
            String snPrice = HomeUtils.trimTrailingZero(child.getSnPrice());
            // When no reference price is present, the trimmed `snPrice` stands in for it in the
            // comparison below.
            if (TextUtils.isEmpty(refPrice)) {
                refPrice = snPrice;
            }

            String invStatus = child.getInvStatus();
            // A missing status or sale price shows the no-price text, hides the reference line and
            // returns before the status checks.
            if (TextUtils.isEmpty(invStatus) || TextUtils.isEmpty(price)) {
                priceOneTv.setText(mSuningActivity.getString(R.string.act_goods_detail_no_price));
                priceTwoTv.setVisibility(View.INVISIBLE);
                return;
            }

            // Statuses "1" and "4" show prices. Example: price "99" with reference "129" gives 99
            // < 129, so the reference line is shown struck through; price "129" with reference
            // "99" hides it.
            if ("1".equals(invStatus) || "4".equals(invStatus)) {
                double snPriceVal = HomeUtils.parseDoubleSafe(price);
                double refPriceVal = HomeUtils.parseDoubleSafe(refPrice);
                if (snPriceVal >= refPriceVal) {
                    priceTwoTv.setVisibility(View.INVISIBLE);
                } else {
                    if (refPriceVal == 0) {
                        priceTwoTv.setVisibility(View.INVISIBLE);
                        return;
                    }
                    priceTwoTv.setVisibility(View.VISIBLE);
                    priceTwoTv.setText(
                            String.format(mSuningActivity.getString(R.string.group_price), refPrice));
                    // `setFlags` replaces the paint's whole flag set with strike-through alone.
                    priceTwoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (TextUtils.isEmpty(price)) {
                    priceOneTv.setText("");
                    priceTwoTv.setVisibility(View.INVISIBLE);
                } else {
                    priceOneTv.setText(String.format(mSuningActivity.getString(R.string.group_price), price));
                    // Visibility is derived again from the same comparison as above, so the
                    // reference line ends up visible only when the sale price is lower.
                    priceTwoTv.setVisibility(snPriceVal < refPriceVal ? View.VISIBLE : View.INVISIBLE);
                }
            } else if ("2".equals(invStatus)) {
                // Status "2" shows the out-of-stock text and status "3" the no-price text. Any
                // other status leaves both price views as they were.
                priceOneTv.setText(mSuningActivity.getString(R.string.act_commodity_no_huo));
                priceTwoTv.setVisibility(View.INVISIBLE);
            }  else if ("3".equals(invStatus)) {
                priceOneTv.setText(mSuningActivity.getString(R.string.act_goods_detail_no_price));
                priceTwoTv.setVisibility(View.INVISIBLE);
            }
        }
    }
}

/*
 * Shows up to two promotion labels for a product, using three inflated TextViews. showPromotionTag
 * copies the item's promotionTags into a new list and puts special tags at the front based on the
 * GoodsModel. It hides all three views and then fills the first two. setProBg shows each of those
 * two with a background chosen from the item's single promotionColor. The third view is only ever
 * hidden.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PromotionTagView extends FrameLayout {
    private static final String TAG = "PromotionTagView";
    private TextView mTvPromotionTag1;
    private TextView mTvPromotionTag2;
    private TextView mTvPromotionTag3;

    public PromotionTagView(Context context) {
        super(context);
        init(context);
    }

    public PromotionTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PromotionTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_promotion_tag, this);
        initView();
    }

    private void initView() {
        mTvPromotionTag1 = (TextView) findViewById(R.id.tv_search_promotion1);
        mTvPromotionTag2 = (TextView) findViewById(R.id.tv_search_promotion2);
        mTvPromotionTag3 = (TextView) findViewById(R.id.tv_search_promotion3);
    }


    /**
     * "2" picks red and "3" picks blue. "1", null and every other value pick the orange
     * background.
     */
    private void setProBg(TextView textView, String text, String promotionColor) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
        int resid = 0;
        if ("1".equals(promotionColor)) {
            resid = R.drawable.drawable_search_orange_bg;
        } else if ("2".equals(promotionColor)) {
            resid = R.drawable.public_label_bg_red;
        } else if ("3".equals(promotionColor)) {
            resid = R.drawable.public_label_bg_bule;
        } else {
            resid = R.drawable.drawable_search_orange_bg;
        }
        textView.setBackgroundResource(resid);
    }


    /**
     * The item's list is copied, so the inserts below never change itemModel.promotionTags; a null
     * or empty list starts the copy empty. itemModel must be non-null, but a null mGoodmodel
     * simply skips the special tags.
     */
    public void showPromotionTag( GoodsModel mGoodmodel, ProductItem itemModel) {
        List<String> promotionTags = itemModel.promotionTags;
        List<String> alltags = new ArrayList<>();
        if (promotionTags != null && promotionTags.size() > 0) {
            for (int i = 0; i < promotionTags.size(); i++) {
                alltags.add(promotionTags.get(i));
            }
        }
        // 处理特殊标签:sn cmmdtyPriceType
        if (mGoodmodel != null) {
            // For snFlag goods a shenzhencang or hongkongcang tag, chosen by hkCmmdtyFlag, goes
            // first, and a "4-9" price type adds xianshimiaosha second. Example: tags [A, B] with
            // flag "1" and "4-9" become [shenzhencang, xianshimiaosha, A, B], and only the first
            // two are shown.
            if (mGoodmodel.snFlag) {
                if ("1".equals(mGoodmodel.hkCmmdtyFlag)) {
                    alltags.add(0, StringUtil.getStringRes(R.string.shenzhencang));
                } else {
                    alltags.add(0, StringUtil.getStringRes(R.string.hongkongcang));
                }
                if ("4-9".equals(itemModel.priceType)) {
                    alltags.add(1, StringUtil.getStringRes(R.string.xianshimiaosha));
                }
            } else {
                if ("4-9".equals(itemModel.priceType)) {
                    alltags.add(0, StringUtil.getStringRes(R.string.xianshimiaosha));
                }
            }
        }
        int tagsize = alltags.size();
        // Every call hides all three views first, so tags from an earlier call never stay visible
        // when the new list is shorter.
        mTvPromotionTag1.setVisibility(View.GONE);
        mTvPromotionTag2.setVisibility(View.GONE);
        mTvPromotionTag3.setVisibility(View.GONE);
        // The loop covers the whole list, but only indexes 0 and 1 are rendered; later tags are
        // dropped.
        for (int i = 0; i < tagsize; i++) {
            String tagstr = alltags.get(i);
            if (i == 0) {
                setProBg(mTvPromotionTag1, tagstr, itemModel.promotionColor);
            }
            if (i == 1) {
                setProBg(mTvPromotionTag2, tagstr, itemModel.promotionColor);
            }

        }
    }
}

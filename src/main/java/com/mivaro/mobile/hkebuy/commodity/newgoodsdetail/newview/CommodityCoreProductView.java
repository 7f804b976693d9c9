/*
 * Renders one core-parameter tile with an optional image, a name, a value and a fixed icon, sized
 * to a third of the screen width minus 200 px. The parent calls setmList with the full list, whose
 * last entry is the "more parameters" item, and then setData with this tile's entry and index. A
 * tap on the tile calls the listener's onMoreParamClick when the index is that last one. Otherwise
 * it opens DetailImageSwitcherActivityTwo with the index and the list minus its last entry.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.ui.DetailImageSwitcherActivityTwo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ParameterListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParameterCoreInfo;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;

/**
 * 产品核心参数
 * 
 * 
 */
public class CommodityCoreProductView extends LinearLayout {

    private ImageView mCommdityCoreProductImg;
    private TextView mCommdityCoreProductTxtOne;
    private TextView mCommdityCoreProductTxtTwo;
    private ImageView mCommdityCoreProductImgTwo;

    private final Context mContext;
    private ParameterListener mParamListener;
    /**
     * Index of the last entry in the list passed to setmList; a tile with this index acts as the
     * "more parameters" tile.
     */
    private int lastposition;
    private int mPosition;
    /**
     * Copy of the parameter list without its trailing entry, handed to the image activity.
     */
    private final ArrayList<ParameterCoreInfo> mPicList = new ArrayList<ParameterCoreInfo>();

    public CommodityCoreProductView(Context context) {
        super(context);
        this.mContext = context;
        // mContext must be assigned before this line because getParamsData reads the display
        // metrics through it.
        addView(View.inflate(context, R.layout.commodity_core_product_view,
                null), getParamsData());
        initView();
    }

    public CommodityCoreProductView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        addView(View.inflate(context, R.layout.commodity_core_product_view,
                null), getParamsData());
        initView();
    }

    public CommodityCoreProductView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        addView(View.inflate(context, R.layout.commodity_core_product_view,
                null), getParamsData());
        initView();
    }

    /**
     * 将数据源传到这里
     */
    public void setmList(ArrayList<ParameterCoreInfo> mList,
            ParameterListener ParamListener) {
        mPicList.clear();
        // Copies the entries, so removing the last one leaves the caller's list untouched. With 4
        // entries, lastposition becomes 3 and mPicList keeps entries 0 to 2.
        mPicList.addAll(mList);
        // 最后一个的正常参数
        lastposition = mList.size() - 1;
        // 去掉之后就是我们 需要的
        mPicList.remove(lastposition);
        mParamListener = ParamListener;
    }

    private void initView() {
        mCommdityCoreProductImg = (ImageView) findViewById(R.id.commodity_core_product_image);
        mCommdityCoreProductTxtOne = (TextView) findViewById(R.id.commodity_core_product_text_one);
        mCommdityCoreProductTxtTwo = (TextView) findViewById(R.id.commodity_core_product_text_two);
        RelativeLayout mCommdityCoreProductlayout = (RelativeLayout) findViewById(R.id.commodity_core_product_layout);
        mCommdityCoreProductImgTwo = (ImageView) findViewById(R.id.commodity_core_product_image_two);
        mCommdityCoreProductlayout.setOnClickListener(new ProductClickListener());
    }

    private LayoutParams getParamsData() {
        // 每个item占(屏幕宽度 - 200)的三分之一
        int divideNum = (mContext.getResources().getDisplayMetrics().widthPixels - 200) / 3;
        // For a 1080 px screen, divideNum is (1080 - 200) / 3 = 293 px with integer division. The
        // height is then replaced by the 50dp dimension, so WRAP_CONTENT never applies.
        LayoutParams params = new LayoutParams(divideNum,
                LayoutParams.WRAP_CONTENT);
        params.height = mContext.getResources().getDimensionPixelSize(
                R.dimen.android_public_space_50dp);
        return params;
    }

    public void setData(ParameterCoreInfo mParameterCoreInfo, int position) {
        // The index is stored even when the entry is null, so clicks still compare it with
        // lastposition.
        mPosition = position;
        if (mParameterCoreInfo != null) {
            if (!TextUtils.isEmpty(mParameterCoreInfo.getImageUrl())) {
                mCommdityCoreProductImg.setVisibility(View.VISIBLE);
                Meteor.with(mContext).loadImage(mParameterCoreInfo.getImageUrl(),
                        mCommdityCoreProductImg);
            } else {
                mCommdityCoreProductImg.setVisibility(View.GONE);
            }

            // An empty name or value leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(mParameterCoreInfo.getParamName())) {
                mCommdityCoreProductTxtOne.setText(mParameterCoreInfo.getParamName());
            }

            if (!TextUtils.isEmpty(mParameterCoreInfo.getParamValue())) {
                mCommdityCoreProductTxtTwo.setText(mParameterCoreInfo.getParamValue());
            }
            mCommdityCoreProductImgTwo
                    .setImageResource(R.drawable.commodity_param_icon);
        }
    }

    private class ProductClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Only clicks from the tile layout reach gotoImageList; initView attaches the listener
            // to that layout alone.
            switch (v.getId()) {
            case R.id.commodity_core_product_layout:
                // 核心参数事件
                StatisticsTools.setClickEvent("14000258");
                gotoImageList();
                break;
            }
        }
    }

    /**
     * 点击图片进入图片列表
     */
    private void gotoImageList() {
        // Depends on setmList having run, since it sets both lastposition and mParamListener.
        if (mPosition == lastposition) {
            // 跳转到正常参数
            mParamListener.onMoreParamClick();
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, DetailImageSwitcherActivityTwo.class);
            intent.putExtra("position", mPosition);
            intent.putParcelableArrayListExtra("mlist", mPicList);
            mContext.startActivity(intent);
        }
    }
}

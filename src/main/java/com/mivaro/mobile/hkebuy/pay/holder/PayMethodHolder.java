/*
 * Binds one payment-method row: the constructor finds the child views once, and bindData fills
 * them from a PayTypeInfo. The row's background and divider depend on its place in the list. Name,
 * description, tick and icon come from the pay type, and an icon loaded from a URL through Meteor
 * is resized to 16 dp high. Each bind reports an exposure statistic whose code comes from the pay
 * type code, and a tap reports a click statistic and passes the PayTypeInfo to the selection
 * listener.
 */
package com.mivaro.mobile.hkebuy.pay.holder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.pay.adapter.PayTypeAdapter;
import com.mivaro.mobile.hkebuy.pay.model.PayTypeInfo;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart3NewActivity;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;

public class PayMethodHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;//支付方式item布局
    public RelativeLayout nameLayout;//支付方式名称区域
    public FrameLayout checkLayout;//单选按钮容器
    public ImageView iconView;//支付方式图标
    public TextView nameView;//支付方式名称
    public TextView descView;//支付方式描述
    public CheckBox checkBox;//单选按钮
    public View dividerView;//分割线（横向）

    private Cart3NewActivity activity;
    private PayTypeAdapter.OnSelectionListener listener;

    public PayMethodHolder(Cart3NewActivity activity, View itemView, PayTypeAdapter.OnSelectionListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        // Runs in the constructor so every view field is set before any bindData call; each ID
        // must exist in the item layout.
        bindViews(itemView);
    }

    public void bindViews(View view) {
        // Each cast must match the view type in the layout, or it throws ClassCastException.
        itemLayout = (LinearLayout) view.findViewById(R.id.rl_pay);
        iconView = (ImageView) view.findViewById(R.id.iv_pay_icon);
        nameLayout = (RelativeLayout) view.findViewById(R.id.ll_pay_name);
        nameView = (TextView) view.findViewById(R.id.tv_pay_name);
        descView = (TextView) view.findViewById(R.id.tv_pay_desc);
        checkLayout = (FrameLayout) view.findViewById(R.id.fl_pay_check);
        checkBox = (CheckBox) view.findViewById(R.id.cb_pay_check);
        dividerView = view.findViewById(R.id.v_pay_child_line);
    }

    /**
     * index is the row's 0-based position and totalCount the row count; for example, index 2 of 3
     * gets the bottom background and no divider.
     */
    public void bindData(PayTypeInfo payType, int index, int totalCount) {
        int endIndex = totalCount - 1;

        // 最底部的区块，不再显示底部的下划线
        if (index == endIndex) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        // Checked first because a single row is both top and bottom (index 0 equals endIndex), so
        // it gets the fully rounded background.
        if (totalCount == 1) {
            itemLayout.setBackgroundResource(R.drawable.ts_pay_round_bg_radius_12);
        } else if (index == 0) {
            // 最顶部，左右圆角
            itemLayout.setBackgroundResource(R.drawable.ts_pay_round_bg_top_radius_12);
        } else if (index == endIndex) {
            // 最底部，左右圆角
            itemLayout.setBackgroundResource(R.drawable.ts_pay_round_bg_bottom_radius_12);
        } else {
            // 中间部分，没有圆角
            itemLayout.setBackgroundResource(R.drawable.ts_pay_round_bg_center_radius_12);
        }

        // The tick is set from isDefault on every bind.
        checkBox.setChecked(payType.isDefault());

        nameView.setText(payType.getPayTypeName());
        if (TextUtils.isEmpty(payType.getPayTypeDesc())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(payType.getPayTypeDesc());
        }

        // A URL icon takes priority over the local resource; the local icon is used only when
        // there is no URL and the type is available.
        if (!TextUtils.isEmpty(payType.getPayTypeIconUrl())) {
            Meteor.with(activity).loadImage(
                    payType.getPayTypeIconUrl(),
                    iconView,
                    -1,
                    new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imgInfo) {
                            // Without a bitmap the icon keeps its layout size.
                            if (null != imgInfo && null != imgInfo.getBitmap()) {
                                Bitmap bitmap = imgInfo.getBitmap();
                                int srcWidth = bitmap.getWidth();
                                int srcHeight = bitmap.getHeight();
                                int DESIRE_IMAGEHEIGHT = (int) ScreenAdapter.getInstance().dpToPx(16.0);//期望的图片高度16dp
                                // Keeps the aspect ratio in integer math, multiplying before
                                // dividing; for example, a 16 dp height of 48 px and a 48×32
                                // bitmap give a width of 48*48/32 = 72 px.
                                int DESIRE_IMAGEWIDTH = DESIRE_IMAGEHEIGHT * srcWidth / srcHeight;

                                // This cast needs the icon's parent to be a RelativeLayout.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                                layoutParams.width = DESIRE_IMAGEWIDTH;
                                layoutParams.height = DESIRE_IMAGEHEIGHT;
                                iconView.setLayoutParams(layoutParams);

                            }
                        }
                    });
        } else if (payType.isAvailable()) {
            iconView.setImageResource(payType.getIconRes());
        } else {
            iconView.setImageResource(-1);
        }

        // 统计曝光和点击
        String clickStatCode;
        String statCode;
        // Maps the pay type code to a statistics code; an unlisted code gives an empty code, which
        // is still reported.
        switch (payType.getPayTypeCode()) {
            case "ALIPAY_HK":
                statCode = "773001002";
                break;
            case "ALIPAY_CN":
                statCode = "773001003";
                break;
            case "OCTOPUS":
                statCode = "773001004";
                break;
            case "PAYME":
                statCode = "773001005";
                break;
            case "WECHAT_PAY":
                statCode = "773001006";
                break;
            case "ASIA_PAY":
                statCode = "773001001";
                break;
            default:
                statCode = "";
                break;
        }
        clickStatCode = statCode;

        // The listener is replaced on every bind, so a recycled row reports the pay type it
        // currently shows.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing, and no click is tracked.
                if (listener != null) {
                    ClickStatHelper.trackClick("a3XEFEAaaa", "001", clickStatCode);
                    listener.onSelected(payType);
                }
            }
        });
        // Sent on each bind, so a row that is bound again reports another exposure.
        ClickStatHelper.trackExposure("a3XEFEAaaa", "001", statCode);
    }
}

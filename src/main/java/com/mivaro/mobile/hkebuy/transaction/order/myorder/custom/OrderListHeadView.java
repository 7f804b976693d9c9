/*
 * Shows the header above the order list: a banner image plus up to three always-buy product
 * thumbnails. Everything except the banner starts invisible. The URL form of updateView only loads
 * a remote banner. The resource form sets a local banner and starts a recommendation query whose
 * result goes to AlwaysBuyResultListener. updateImageListView fills thumbnails from
 * alwaysBuyModel, and setLocalVisibility shows the header only for the real-name flag or once a
 * model is present.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task.QueryRecommendTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyProdcuct;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表头部
 */
public class OrderListHeadView extends LinearLayout {

    private ImageView imageView, imageLionIcon;
    Context mContext;
    //跳转标示位
    public static int JUMP_ALWAYS_FLAG = 0, JUMP_ALWAYS_WEB_FLAG = 1, JUMP_REAL_NAME_FLAG = 2;
    /**
     * Stored by both updateView overloads, and also decides visibility in setLocalVisibility.
     */
    public int jumpFlag = -1;//跳转标示
    private String imageUrl;//广告图片
    /**
     * Only the updateView overloads set this field.
     */
    String linkUrl;//广告跳转地址
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    private TextView textAlwaysReduceTip;

    AlwaysBuyModel alwaysBuyModel;
    private RelativeLayout relativeHeadContent;


    public OrderListHeadView(Context context) {
        super(context);
        mContext = context;
        addView(findView());
    }

    private View findView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order_list_head, null);
        relativeHeadContent = (RelativeLayout) view.findViewById(R.id.relative_head_content);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageLionIcon = (ImageView) view.findViewById(R.id.image_lion_icon);
        imageViewList.add((ImageView) view.findViewById(R.id.image_product_1));
        imageViewList.add((ImageView) view.findViewById(R.id.image_product_2));
        imageViewList.add((ImageView) view.findViewById(R.id.image_product_3));
        textAlwaysReduceTip = (TextView) view.findViewById(R.id.text_always_reduce_tip);
        // INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift when
        // these appear.
        imageLionIcon.setVisibility(View.INVISIBLE);
        textAlwaysReduceTip.setVisibility(View.INVISIBLE);
        for (ImageView imageView : imageViewList) {
            imageView.setVisibility(View.INVISIBLE);
        }
        imageView.setOnClickListener(new HeadClickListener(this));
        return view;
    }

    public void updateView(int jumpFlag, String imageUrl, String imageLink) {
        this.jumpFlag = jumpFlag;
        this.imageUrl = imageUrl;
        this.linkUrl = imageLink;
        Meteor.with(getContext()).loadImage(this.imageUrl, imageView);
    }

    public void updateView(int jumpFlag, int resId, String imageLink) {
        this.jumpFlag = jumpFlag;
        this.linkUrl = imageLink;
        // Passing -1 leaves the banner as it was, but the always-buy query still runs.
        if (resId != -1) {
            imageView.setImageResource(resId);
            imageLionIcon.setVisibility(View.VISIBLE);
            textAlwaysReduceTip.setVisibility(View.INVISIBLE);
        }
        queryAlwaysBuy();
    }

    private void queryAlwaysBuy() {
        //定位参数，查询常买清单
        String deviceInfo = ((SuningActivity) mContext).getDeviceInfoService().deviceId;
        String pdCode = ((SuningActivity) mContext).getLocationService().getCityPDCode();

        QueryRecommendTask alwaysBuyTask = new QueryRecommendTask(deviceInfo,
                pdCode, "", "");
        alwaysBuyTask.setOnResultListener(new AlwaysBuyResultListener(this));
        alwaysBuyTask.execute();
    }


    public void setLocalVisibility(int type) {

        /** 判断是否隐藏 头部常买区，实名认证猜你喜欢头部特殊处理*/
        if (JUMP_REAL_NAME_FLAG == jumpFlag) {
            relativeHeadContent.setVisibility(type);
            this.setVisibility(type);
        } else if (alwaysBuyModel != null) {
            relativeHeadContent.setVisibility(type);
            this.setVisibility(type);
        } else {
            this.setVisibility(GONE);
            relativeHeadContent.setVisibility(GONE);
        }
    }

    /**
     * 更新头部常买区数据
     */
    final void updateImageListView() {

        if (alwaysBuyModel != null) {
            List<AlwaysBuyProdcuct> prodcutList = alwaysBuyModel.getProducts();
            if (prodcutList != null && prodcutList.size() > 0 && imageViewList != null) {
                int listCount = imageViewList.size();
                // Only the first listCount products, three here, get a thumbnail. For example,
                // five products fill all three slots and the rest are ignored, while two products
                // leave the third slot invisible.
                for (int i = 0; i < prodcutList.size(); i++) {
                    if (i < listCount) {
                        ImageView imageView = imageViewList.get(i);
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            AlwaysBuyProdcuct buyProdcut = prodcutList.get(i);
                            buyProdcut.loadImage(imageView);
                        }
                    }
                }
                // These two are switched only when the product list is non-empty; with an empty
                // list the lion icon and tip keep their current state.
                if (imageLionIcon != null) {
                    imageLionIcon.setVisibility(View.INVISIBLE);
                }
                if (textAlwaysReduceTip != null) {
                    textAlwaysReduceTip.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}

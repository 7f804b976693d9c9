/*
 * Gives coupon-list item binders shared helpers: an exposure event per coupon, a strip of up to
 * three product pictures, a progress bar with its percent text, and the state tag on the confirm
 * button. Subclasses implement bindItem and call these helpers, and the presenter supplies the key
 * used in exposure events. The dispatcher is the shared state2.CouponStateManager from
 * getInstance. When progress reaches 100, the handler set here is what every other holder of that
 * instance sees, including the center CouponStateManager.
 */
package com.mivaro.mobile.hkebuy.coupon.center.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.coupon.action.CouponActionHandler;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponBaseAdapter;
import com.mivaro.mobile.hkebuy.coupon.state2.OverStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.ReceiveStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.RemindStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.UseStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.WillStateHandler;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponCountdownTimer;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * Base for coupon list item binders, with shared image, progress, state and exposure helpers.
 * Handlers set here go to the shared state2.CouponStateManager, so they change what every other
 * getInstance user sees.
 */
public abstract class CouponItemBinder {
    protected CouponBaseAdapter presenter;
    protected CouponStateManager stateManager;
    protected SuningActivity activity;
    /**
     * Reused across reportExposure calls, so the event string is built without a new builder each
     * time.
     */
    private StringBuilder exposureBuilder;
    protected com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager dispatcher;
    protected ReceiveStateHandler idleAction;
    protected UseStateHandler receiveAction;
    protected RemindStateHandler useAction;
    protected OverStateHandler willAction;
    protected WillStateHandler remindAction;
    protected long refreshTime;

    /**
     * Each binder owns its own handler instances but shares the dispatcher singleton. In this
     * class only willAction is ever pushed into it, by bindProgress and bindState.
     */
    public CouponItemBinder(SuningActivity activity, CouponBaseAdapter presenter, CouponStateManager dataPresenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.stateManager = dataPresenter;
        this.dispatcher = com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager.getInstance();
        this.idleAction = new ReceiveStateHandler();
        this.receiveAction = new UseStateHandler();
        this.useAction = new RemindStateHandler();
        this.willAction = new OverStateHandler();
        this.remindAction = new WillStateHandler();
    }

    public abstract void bindItem(int position, RecyclerView.ViewHolder holder, CouponsModel coupon, CouponCountdownTimer timer);

    /**
     * 上报优惠券曝光埋点
     *
     * @param coupon 优惠券数据
     */
    public void reportExposure(CouponsModel coupon) {
        // The builder is created on first use and cleared with setLength(0) after that, so each
        // event carries only this coupon's fields.
        if (exposureBuilder == null) {
            exposureBuilder = new StringBuilder();
        } else {
            exposureBuilder.setLength(0);
        }

        // The event text is joined with underscores as
        // couponcenter_exposure_<key>_<blankNum>_<actId>; StringBuilder appends a null field as
        // the text null.
        exposureBuilder.append("couponcenter_exposure")
                .append("_").append(presenter.getKey())
                .append("_").append(coupon.getBlankNum())
                .append("_").append(coupon.getActId());
        StatisticsTools.customEvent("fexposure", "fname", exposureBuilder.toString());
    }

    /**
     * 设置时间
     * @param time
     */
    public void setRefreshTime(long time){

    }

    /**
     * 领取中View中设置圆角
     * @param image
     * @param url
     */
    protected void loadRoundImage(RoundImageView image,String url) {
        // The radius is 40dp converted to pixels with the application context, so it scales with
        // screen density.
        image.setRoundRadius(DimenUtils.dip2px(SuningApplication.getInstance(),40.0F));
        image.setRoundType(1);
        Meteor.with(activity).loadImage(url,image);
    }

    protected void bindImagesWithFallback(List<String> imageUrlList,String productNickCodes, String subMoney, CouponViewHolder holder) {
        // With no URL list, image URLs are built from the product codes and sub-money. If the
        // codes are null, the method returns before touching any view, so a recycled holder keeps
        // what it showed before.
        if (imageUrlList == null || imageUrlList.size() <= 0) {
            if (productNickCodes == null) {
                return;
            }
            imageUrlList = CommonUtils.buildImageUrls(productNickCodes, subMoney);
        }

        int imageCount = imageUrlList.size();
        LinearLayout bottomLayout = holder.bottomReceiveLayout;
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // All three slots are made visible first so a recycled holder starts from a known state;
        // the branches below then hide the unused slots.
        holder.picView1.setVisibility(View.VISIBLE);
        holder.picView2.setVisibility(View.VISIBLE);
        holder.picView3.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the empty slots' space in the layout. With more than
        // three URLs, only the first three are loaded.
        if (imageCount == 1) {
            Meteor.with(activity).loadImage(imageUrlList.get(0),holder.picView1);
            holder.picView2.setVisibility(View.INVISIBLE);
            holder.picView3.setVisibility(View.INVISIBLE);
        } else if (imageCount == 2) {
            Meteor.with(activity).loadImage(imageUrlList.get(0), holder.picView1);
            Meteor.with(activity).loadImage(imageUrlList.get(1),holder.picView2);
            holder.picView3.setVisibility(View.INVISIBLE);
        } else if (imageCount >= 3) {
            Meteor.with(activity).loadImage(imageUrlList.get(0),holder.picView1);
            Meteor.with(activity).loadImage(imageUrlList.get(1),holder.picView2);
            Meteor.with(activity).loadImage(imageUrlList.get(2),holder.picView3);
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void bindImages(List<String> imageUrlList, CouponViewHolder holder) {
        // Unlike bindImagesWithFallback, the URLs always come from
        // CommonUtils.buildImageUrlsFromPairs and there is no early return. The row is hidden when
        // that yields no URLs.
        List<String> imageUrls = CommonUtils.buildImageUrlsFromPairs(imageUrlList);
        int imageCount = imageUrls.size();
        LinearLayout bottomLayout = holder.bottomReceiveLayout;
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        holder.picView1.setVisibility(View.VISIBLE);
        holder.picView2.setVisibility(View.VISIBLE);
        holder.picView3.setVisibility(View.VISIBLE);

        if (imageCount == 1) {
            Meteor.with(activity).loadImage(imageUrls.get(0), holder.picView1);
            holder.picView2.setVisibility(View.INVISIBLE);
            holder.picView3.setVisibility(View.INVISIBLE);
        } else if (imageCount == 2) {
            Meteor.with(activity).loadImage(imageUrls.get(0), holder.picView1);
            Meteor.with(activity).loadImage(imageUrls.get(1), holder.picView2);
            holder.picView3.setVisibility(View.INVISIBLE);
        } else if (imageCount >= 3) {
            Meteor.with(activity).loadImage(imageUrls.get(0), holder.picView1);
            Meteor.with(activity).loadImage(imageUrls.get(1), holder.picView2);
            Meteor.with(activity).loadImage(imageUrls.get(2), holder.picView3);
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载进度，设置进度
     *
     * @param progress 优惠券领取百分比
     * @param view     view布局
     */
    protected void bindProgress(int progress, CouponsModel coupon, CouponActionHandler assistant, CouponViewHolder view) {
        RelativeLayout progressLayout = view.progressLayout;
        if (progressLayout == null) {
            return;
        }
        // -1 is what getProgressPercent returns when there is no data or the model type is
        // unknown, and it hides the progress row.
        if (-1 != progress) {
            progressLayout.setVisibility(View.VISIBLE);
            // The target value and the label are set before progressAnim starts the animation.
            view.progressBar.setDestPro(progress);
            // The percent is passed into the format resource as a string; for example, 60 fills in
            // as "60".
            String mProgres = String.format(SuningApplication.getInstance().getString(R.string.coupon_center_received_persent), progress + "");
            view.progressView.setText(mProgres);
            view.progressView.setTextColor(SuningApplication.getInstance().getResources().getColor(R.color.white));
            view.progressBar.progressAnim();
            // At 100 percent or more, the shared dispatcher is switched to willAction (an
            // OverStateHandler). This changes the handler every other getInstance caller gets
            // back.
            if (progress >= 100) {
                com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager.getInstance().setHandler(willAction);
            }
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    protected void bindProgressByCode(String pcent, CouponsModel coupon, CouponActionHandler assistant, CouponViewHolder view) {
        int temp = CommonUtils.parseIntSafe(pcent);
        bindProgress(temp, coupon, assistant, view);
    }

    protected void bindState(CouponsModel coupon, CouponActionHandler assistant, CouponViewHolder view) {
        int progress = CommonUtils.parseIntSafe(coupon.getProgress());
        // 0 to 99 tags the button IMMEDIATE_GET_STATE, and 100 or more tags it OVER_STATE. A
        // negative parse result leaves the tag as it was, which on a recycled holder is the
        // previous row's tag.
        if (progress >= 0 && progress < 100) {
            view.confirmButton.setTag(CouponState.IMMEDIATE_GET_STATE);
        } else if (progress >= 100) {
            view.confirmButton.setTag(CouponState.OVER_STATE);
            com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager.getInstance().setHandler(willAction);
        }
        // The assistant receives the button only after it is tagged; a null assistant skips this
        // step.
        if(assistant != null){
            assistant.setButton(view.confirmButton);
        }
    }

    /**
     * 加载图片
     *
     * @param view
     * @param imgUrl
     */
    protected void loadImage16(RoundImageView view, String imgUrl) {
        Meteor.with(activity).loadImage(imgUrl,view);
    }
}

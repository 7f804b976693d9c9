/*
 * Shows one coupon in a dialog anchored to the bottom of the screen: its par value as a yuan
 * price, its description and shop name, up to three product pictures, and a confirm button whose
 * label can carry the cloud value. The constructor only stores the context, coupon and listener.
 * onCreate inflates the layout, then bindViews looks up the child views and setupViews fills them.
 * Every touch goes to a DetectHandler before normal dispatch. In onClick, the top area and the
 * close icon dismiss the dialog; confirm records a statistic, calls the listener and dismisses;
 * the "more" text opens the coupon's applink in a web view and dismisses.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 优惠券云钻弹框
 */
public class CouponDiamondDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to inflate the layout, read string resources, load images and open the web view;
     * nothing in this class replaces it after construction.
     */
    private Context context;
    private CouponsModel coupon;
    /**
     * Created in the constructor and handed every touch event in dispatchTouchEvent.
     */
    private DetectHandler detectHandler;

    private View topView;
    private ImageView closeView;

    private LinearLayout picsLayout;

    private SquareImageView pic1View;
    private SquareImageView pic2View;
    private SquareImageView pic3View;

    private TextView descView;
    private TextView moreView;
    private TextView priceView;
    private TextView tipsView;
    private Button confirmButton;


    /**
     * May be null; onClick checks it before calling onConfirm.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public CouponDiamondDialog(Context context, int theme, CouponsModel coupon, ConfirmListener listener) {
        super(context, theme);
        this.context = context;
        // A null coupon becomes an empty CouponsModel, so setupViews and onClick can call its
        // getters without checking the coupon itself for null.
        this.coupon = coupon == null ? new CouponsModel() : coupon;
        this.listener = listener;
        detectHandler = new DetectHandler(context);
    }

    /**
     * These fields stay null until onCreate runs, and setupViews dereferences them, so onCreate
     * must keep the order setContentView, bindViews, setupViews.
     */
    private void bindViews(View rootView) {

        topView = rootView.findViewById(R.id.vi_coupon_center_diamond_top);

        closeView = (ImageView) rootView.findViewById(R.id.iv_coupon_diamond_close);

        picsLayout = (LinearLayout) rootView.findViewById(R.id.ll_dialog_diamond_pics);

        pic1View = (SquareImageView) rootView.findViewById(R.id.siv_coupon_diamond_dialog_pic1);
        pic2View = (SquareImageView) rootView.findViewById(R.id.siv_coupon_diamond_dialog_pic2);
        pic3View = (SquareImageView) rootView.findViewById(R.id.siv_coupon_diamond_dialog_pic3);

        descView = (TextView) rootView.findViewById(R.id.tv_coupon_diamond_desc);
        moreView = (TextView) rootView.findViewById(R.id.tv_coupon_diamond_more);
        priceView = (TextView) rootView.findViewById(R.id.tv_coupon_diamond_price);
        tipsView = (TextView) rootView.findViewById(R.id.tv_coupon_diamond_tips);
        confirmButton = (Button) rootView.findViewById(R.id.bt_coupon_diamond_confirm);
    }

    /**
     * If detectHandler or the normal dispatch throws, the exception is logged and false is
     * returned, so the event counts as not handled instead of propagating.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            detectHandler.invoke(event);
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            SuningLog.e("dispatchTouchEvent exception", e);
        }

        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.vi_coupon_center_diamond_top:
            case R.id.iv_coupon_diamond_close:
                // 关闭
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.bt_coupon_diamond_confirm:
                // The click statistic is recorded before the listener runs, with an id built by
                // CommonUtils.appendZeroPaddedNumber from an empty prefix and 3.
                StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", 3));
                // The listener runs while the dialog is still showing, and dismissal follows it.
                if (listener != null) {
                    listener.onConfirm();
                }
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.tv_coupon_diamond_more:
                // The web view opens only for a non-null, non-blank applink, but the dialog is
                // dismissed in either case.
                if (coupon.getApplink() != null && !coupon.getApplink().trim().isEmpty()) {
                    new ActivityNavigator(context).openWebView(coupon.getApplink());
                }
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; setContentView then attaches it to the dialog.
        View rootView = View.inflate(context, R.layout.coupon_center_cloud_diamond_dialog, null);

        setContentView(rootView);

        bindViews(rootView);

        setupViews();
    }

    private void setupViews() {

        // The window attributes are edited in place to place the dialog at the bottom, span the
        // full width and wrap the content height; this is skipped when there is no window.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // Besides the top area and the close icon handled in onClick, a tap outside the content
        // also cancels the dialog.
        setCanceledOnTouchOutside(true);

        topView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // The par value is turned into text with String.valueOf and formatted by
        // CommonUtils.buildYuanPrice with the fixed arguments 0.6f, 1f and false.
        priceView.setText(CommonUtils.buildYuanPrice(context, String.valueOf(coupon.getParValue()), 0.6f, 1f, false));
        tipsView.setText(coupon.getActDesc());
        descView.setText(coupon.getShopName());

        loadPictures(coupon.getPartnumber());
        // With an empty cloud value the button keeps its text from the layout; otherwise the value
        // fills the placeholder of coupon_center_diamond_btn_text and the result is parsed as
        // HTML.
        if (!coupon.getCloudValue().isEmpty()) {
            confirmButton.setText(Html.fromHtml(String.format(context.getString(R.string.coupon_center_diamond_btn_text), coupon.getCloudValue())));
        }
    }

    /**
     * Hides the picture row for a null or blank part number or an empty URL list. Unused slots
     * become INVISIBLE rather than GONE, so the filled slots keep their positions: with two URLs,
     * pic1View and pic2View load and pic3View stays invisible.
     */
    private void loadPictures(String partNumber) {

        if (partNumber == null || TextUtils.isEmpty(partNumber.trim())) {
            picsLayout.setVisibility(View.GONE);
            return;
        }

        // The URLs are built from the part number and the coupon's shop code, requested at size
        // 200.
        List<String> imageUrls = CommonUtils.buildImageUrlsWithSize(partNumber, coupon.getShopCode(), 200);

        switch (imageUrls.size()) {
            case 0:
                picsLayout.setVisibility(View.GONE);
                break;
            case 1:
                picsLayout.setVisibility(View.VISIBLE);
                Meteor.with(context).loadImage(imageUrls.get(0), pic1View);
                pic1View.setVisibility(View.VISIBLE);
                pic2View.setVisibility(View.INVISIBLE);
                pic3View.setVisibility(View.INVISIBLE);
                break;
            case 2:
                picsLayout.setVisibility(View.VISIBLE);
                Meteor.with(context).loadImage(imageUrls.get(0), pic1View);
                Meteor.with(context).loadImage(imageUrls.get(1), pic2View);
                pic1View.setVisibility(View.VISIBLE);
                pic2View.setVisibility(View.VISIBLE);
                pic3View.setVisibility(View.INVISIBLE);
                break;
            // With three or more URLs only the first three are shown, and any further URLs are
            // ignored.
            default:
                picsLayout.setVisibility(View.VISIBLE);
                Meteor.with(context).loadImage(imageUrls.get(0), pic1View);
                Meteor.with(context).loadImage(imageUrls.get(1), pic2View);
                Meteor.with(context).loadImage(imageUrls.get(2), pic3View);
                pic1View.setVisibility(View.VISIBLE);
                pic2View.setVisibility(View.VISIBLE);
                pic3View.setVisibility(View.VISIBLE);
                break;
        }
    }
}

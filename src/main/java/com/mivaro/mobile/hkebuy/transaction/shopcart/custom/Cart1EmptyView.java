/*
 * Builds the cart's empty-state block and turns it into a login prompt for logged-out users with
 * no items. The block starts hidden. refresh sets the logged-out message and button text and
 * routes the button to onLoginClick when there are no items and no login. In every other case it
 * hides the block through setEmptyEnabled. setEmptyEnabled both records isEmptyEnabled and applies
 * the visibility.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;

public class Cart1EmptyView extends FrameLayout {

    private View emptyView;
    private TextView tvEmptyMsg;
    private TextView tvEmptyBtn;
    private EmptyClickListener mEmptyClickListener;
    private boolean isEmptyEnabled;//留意有两个设置emptyView可见的地方：初始化和购物车条目数需主动调
    private ShopcartFragment mFragment;

    public void refresh(int itemCount, boolean hasLogin) {
        // Example: itemCount 0 with hasLogin false gives the login prompt, while itemCount 0 with
        // a login, or any positive count, hides the block. The prompt branch only sets text and
        // the click target; it does not change visibility itself.
        if (itemCount <= 0 && !hasLogin) {
            tvEmptyMsg.setText(R.string.act_cart1_empty_msg_logout);
            tvEmptyBtn.setText(R.string.act_cart1_empty_btn_logout);
            tvEmptyBtn.setOnClickListener(mLoginListener);
            SuningLog.i("Cart1FillView", "item count is 0, show empty view.");
        } else {
            setEmptyEnabled(false);//注意！这个方法逻辑很奇葩！
        }
    }


    /**
     * Uses the fragment's activity as the context, so the fragment must already be attached; an
     * unattached fragment's getActivity returns null.
     */
    public Cart1EmptyView(ShopcartFragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        // isEmptyEnabled starts true while init hides the view, so the flag and the real
        // visibility differ until setEmptyEnabled is called.
        isEmptyEnabled = true;
        init(fragment.getActivity());
    }

    public Cart1EmptyView(Context context) {
        super(context);
        isEmptyEnabled = true;
        init(context);
    }

    public Cart1EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isEmptyEnabled = true;
        init(context);

    }

    public Cart1EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isEmptyEnabled = true;
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_cart1_fill, this);

        emptyView = findViewById(R.id.ll_cart1_empty);
        tvEmptyMsg = (TextView) emptyView.findViewById(R.id.tv_cart1_emtpy_msg);
        tvEmptyBtn = (TextView) emptyView.findViewById(R.id.tv_cart1_emtpy_btn);
        // Stays hidden until setEmptyEnabled(true) is called.
        emptyView.setVisibility(View.GONE);


    }

    private void refreshCMSBannerView(boolean isLogout) {
    }

    private void refreshV0TopBannerView(boolean visible) {
    }

    public void setEmptyEnabled(boolean isEmptyEnabled) {
        this.isEmptyEnabled = isEmptyEnabled;

        if (isEmptyEnabled) {
            SuningLog.i("Cart1FillView", "disable the empty view.");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    public void setOnEmptyClickListener(EmptyClickListener emptyClickListener) {
        mEmptyClickListener = emptyClickListener;
    }

    private OnClickListener mLoginListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is null-checked on each tap, so the button can be wired before a
            // listener is set.
            if (mEmptyClickListener != null) {
                mEmptyClickListener.onLoginClick();
            }
        }
    };
    private OnClickListener mExploreListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mEmptyClickListener != null) {
                mEmptyClickListener.onExploreClick();
            }
        }
    };

    /**
     * Callbacks for the two empty-cart actions; Cart1EmptyNew uses the same interface and only
     * calls onExploreClick.
     */
    public interface EmptyClickListener {
        void onLoginClick();

        void onExploreClick();
    }

    public void setmFragment(ShopcartFragment fragment) {
        mFragment = fragment;
    }
}

package com.mivaro.mobile.ucwv.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.commonview.pading.OnRefreshListener;
import com.mivaro.mobile.commonview.pading.PullBaseView;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

/**
 * A BusyWebView that reloads its page when pulled down at its top; the pull ends when the reloaded
 * page has finished.
 */
public class PullToRefreshWebview extends PullBaseView<BusyWebView> {

    /** Told when the page that a pull reloaded has finished loading. */
    public interface OnRefreshCompleteListener {
        void onRefreshComplete();
    }

    public PullToRefreshWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener<BusyWebView>() {
            @Override
            public void onRefresh(BusyWebView webView) {
                webView.reload(true);
            }
        });
        getContentView().setOnRefreshCompleteListener(new OnRefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
                onPullRefreshCompleted();
            }
        });
    }

    @Override
    protected BusyWebView createContentView(Context context, AttributeSet attrs) {
        return new BusyWebView(context, attrs);
    }

    @Override
    protected boolean isReadyForRefresh() {
        return getContentView().getCoreView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForLoad() {
        return false;
    }
}

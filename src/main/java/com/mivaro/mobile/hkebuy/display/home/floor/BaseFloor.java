/*
 * Builds one home-page floor view and its click and image helpers. createView wraps the floor's
 * layout in a new LinearLayout and then runs the subclass hooks in a fixed order: initViews, then
 * adjustSizes, then bindData. It tags the root with this floor object. attachView instead adopts
 * an existing root and only rebinds data. findView, loadImage and setLinkClickListener all work
 * through the shared rootView and activity fields, so they need createView or attachView to have
 * run first.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.Map;

public abstract class BaseFloor {
    SuningActivity activity;
    private ViewGroup rootView;

    protected abstract void adjustSizes(SuningActivity activity);

    protected abstract void bindData(Map<String, HKFloorModel> map);

    protected abstract int getFloorId();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public View createView(SuningActivity activity, Map<String, HKFloorModel> models) {
        this.activity = activity;
        // Inflation must come first because every subclass's initViews looks up its children
        // through findView on rootView.
        inflateLayout(activity, getLayoutId());
        initViews();
        adjustSizes(activity);
        bindData(models);
        // The tag lets code that holds only the view get back to this floor object.
        this.rootView.setTag(this);
        return this.rootView;
    }

    void openLink(View view, String linkType, String linkUrl, String trackPoint) {
        // A click event is recorded only for a non-empty trackPoint, but navigation happens either
        // way.
        if (!TextUtils.isEmpty(trackPoint)) {
            StatisticsTools.setClickEvent(trackPoint);
        }
        // The cast requires the clicked view to be hosted in a SuningActivity context.
        HomeFloorHelper.openTarget((SuningActivity) view.getContext(), linkType, linkUrl);
    }

    public void recycle() {
        ViewGroup viewGroup = this.rootView;
        if (viewGroup != null) {
            // This empties the wrapper and drops the reference, so findView needs createView or
            // attachView again before it works.
            viewGroup.removeAllViews();
            this.rootView = null;
        }
        SuningLog.i("recycleFloorView  newfloorview   " + getFloorId());
    }

    private void inflateLayout(Context context, int layoutId) {
        this.rootView = new LinearLayout(context);
        try {
            // With attachToRoot set to true, the layout becomes a child of the wrapper. If
            // inflation throws, the error is logged and the wrapper stays empty.
            LayoutInflater.from(context).inflate(layoutId, this.rootView, true);
        } catch (Exception e) {
            SuningLog.e("" + e);
        }
    }

    public void attachView(View rootView, Map<String, HKFloorModel> tags) {
        // initViews and adjustSizes are not run here, so the subclass's view fields keep whatever
        // they already held. The view passed in must be a ViewGroup.
        this.rootView = (ViewGroup) rootView;
        bindData(tags);
    }

    View findView(int id) {
        return this.rootView.findViewById(id);
    }

    void loadImage(String imageUrl, View view) {
        HomeFloorHelper.loadImageWithPlaceholder(this.activity, imageUrl, view, -1);
    }

    void loadImageWithPlaceholder(String imageUrl, View view, int placeHolderResId) {
        HomeFloorHelper.loadImageWithPlaceholder(this.activity, imageUrl, view, placeHolderResId);
    }

    void setLinkClickListener(View view, final String linkType, final String linkUrl, final String trackPoint) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                BaseFloor.this.openLink(v, linkType, linkUrl, trackPoint);
            }
        });
    }
}

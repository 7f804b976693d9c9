/*
 * A frame holding a grid of suggested goods. notify hands the list to the adapter, then shows or
 * hides the grid and the divider depending on whether the adapter ends up empty. The divider
 * starts hidden until a status other than STATUS_NONE is set.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GoodsRecommendAdapter;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;

import java.util.List;

/**
 * Description : 他们还买了内容项
 */
public class RecommView extends FrameLayout {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_NONE = 2;

    private View dividerView;
    private GridView gvRecommand;
    private GoodsRecommendAdapter mAdapter;

    public RecommView(SuningActivity context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_evaluate_recomm, this);
        dividerView = findViewById(R.id.rl_recommand_line);
        hideView(dividerView);
        gvRecommand = (GridView) findViewById(R.id.gylg_recommand);
        mAdapter = new GoodsRecommendAdapter(context);
        gvRecommand.setAdapter(mAdapter);
    }

    /**
     * Changes visibility only when the view is not already gone; showView does the same for
     * visible.
     */
    private void hideView(View view) {
        if (view.getVisibility() != GONE) {
            view.setVisibility(GONE);
        }
    }

    private void showView(View view) {
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
    }

    public void notify(List<SuggestedGoods> items) {
        mAdapter.setItems(items);
        // Emptiness is read from the adapter after setItems, so the status matches what the grid
        // will display.
        if (mAdapter.isEmpty()) {
            setStatus(STATUS_NONE);
        } else {
            setStatus(STATUS_NORMAL);
        }
    }

    public void setStatus(int status) {
        switch (status) {
            case STATUS_NONE:
                hideView(dividerView);
                hideView(gvRecommand);
                break;
            case STATUS_NORMAL:
            // Any unknown status value is treated like STATUS_NORMAL and shows both views.
            default:
                showView(dividerView);
                showView(gvRecommand);
                break;
        }
    }
}

/*
 * Shows service rating items as progress rows, with the first two always visible and the rest in a
 * second row that the down and up arrows expand and collapse. setData rebuilds both rows from the
 * model's service list, and hides the whole block when the list is null or empty. The click
 * handler only toggles visibility and sends a click statistic. Each constructor inflates the
 * layout and runs initView before returning, so setData and onClick can rely on the looked-up
 * views.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CartBaseItem;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * Describe: 评分view
 */

public class CommodityEvaluationScoreView extends LinearLayout implements View.OnClickListener {
   /**
    * Kept so setData can build each child progress view.
    */
   private final  Context mContext;
    private ImageView mEvaluationScoreDown;
    private LinearLayout mLayout;
    private ImageView mEvaluationScoreUp;
    private LinearLayout mLinearLayout;
    private LinearLayout mLinearLayoutTwo;

    public CommodityEvaluationScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflated with no parent and added with full width and wrapped height, so p decides how
        // the root is sized here.
        View view = View.inflate(mContext, R.layout.commodity_evaluation_score_view, null);
        addView(view, p);
        initView();
    }

    public CommodityEvaluationScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(mContext, R.layout.commodity_evaluation_score_view, null);
        addView(view, p);
        initView();
    }

    public CommodityEvaluationScoreView(Context context) {
        super(context);
        this.mContext = context;
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(mContext, R.layout.commodity_evaluation_score_view, null);
        addView(view, p);
        initView();
    }

    private void initView() {
        mLinearLayout = (LinearLayout)findViewById(R.id.evaluation_score_layout);
        mLinearLayoutTwo =(LinearLayout)findViewById(R.id.evaluation_score_layout_two);
        mEvaluationScoreDown = (ImageView)findViewById(R.id.evaluation_score_down);
        mEvaluationScoreUp = (ImageView)findViewById(R.id.evaluation_score_up);
        mLayout = (LinearLayout)findViewById(R.id.evaluation_layout);
        // Both arrows share this view as listener, and onClick tells them apart by id.
        mEvaluationScoreDown.setOnClickListener(this);
        mEvaluationScoreUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Expanding swaps the down arrow for the up arrow and shows the second row; the up
            // case reverses all three, and each direction sends its own event code.
            case R.id.evaluation_score_down:
                StatisticsTools.setClickEvent("14000253");
                mEvaluationScoreDown.setVisibility(GONE);
                mEvaluationScoreUp.setVisibility(VISIBLE);
                mLinearLayoutTwo.setVisibility(VISIBLE);
                break;
            case R.id.evaluation_score_up:
                StatisticsTools.setClickEvent("14000254");
                mEvaluationScoreDown.setVisibility(VISIBLE);
                mEvaluationScoreUp.setVisibility(GONE);
                mLinearLayoutTwo.setVisibility(GONE);
                break;
        }


    }
    public void setData(GoodsDetailModel data){
        // data must be non-null, since the list is read from it without a check.
        List<CartBaseItem> list = data.getServiceList();

        if (list!=null && list.size()>0){
            if (mLinearLayout != null ){
                // Clearing both rows first keeps repeated setData calls from stacking duplicate
                // rows.
                mLinearLayout.removeAllViews();
            }
            if (mLinearLayoutTwo != null){
                mLinearLayoutTwo.removeAllViews();
            }
            mLayout.setVisibility(VISIBLE);
            // Only items from index 2 on go to the second row, so fewer than three items leaves it
            // empty and the arrow hidden; e.g. 5 items put 0–1 in the first row, 2–4 in the
            // second, and show the arrow.
            if (list.size()<3){
                mEvaluationScoreDown.setVisibility(GONE);
            }else {
                mEvaluationScoreDown.setVisibility(VISIBLE);
            }
            // If the rows are already expanded, the down arrow stays hidden so both arrows are
            // never shown together; the up arrow and second row keep their state.
            if (mEvaluationScoreUp.getVisibility() == VISIBLE){
                mEvaluationScoreDown.setVisibility(GONE);
            }

        // The first two items go into the always-visible row, the rest into the expandable one
        for (int i=0;i<list.size();i++){
            CartBaseItem item = list.get(i);
            // A null entry is skipped but still uses its index, so a null at index 0 leaves only
            // one view in the first row.
            if (item != null){
                CommodityMoreProgressView mView = new CommodityMoreProgressView(mContext);
                // Sent once for each non-null item on every setData call.
                StatisticsTools.setClickEvent("14000255 ");
                mView.setData(item);
                if (i<2){
                    mLinearLayout.addView(mView);
                }else {
                    mLinearLayoutTwo.addView(mView);
                }
            }
        }
        }else {
            // The rows keep their earlier children here; only the block is hidden.
            mLayout.setVisibility(GONE);
        }
    }
}

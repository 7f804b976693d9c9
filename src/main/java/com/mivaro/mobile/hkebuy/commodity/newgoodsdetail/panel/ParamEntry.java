/*
 * Controls the product-parameter entry on the goods detail page. bind uses the model to decide
 * whether the entry is shown, creates the ParamPopup once and hands it the service JSON. A tap on
 * the entry then stores a preference flag, records statistics, opens the popup and hides the
 * label. bind must run before any tap, because it both creates the popup and attaches the click
 * listener.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

class ParamEntry implements View.OnClickListener {

    private final SuningActivity activity;
    private View paramRoot;
    private TextView paramLabel;
    private View paramLayout;
    private ParamPopup paramPopup;

    ParamEntry(SuningActivity activity, View rootView) {
        this.activity = activity;
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        // paramRoot and paramLayout point at the same view, so every visibility change on one also
        // applies to the other.
        paramRoot = paramLayout = rootView.findViewById(R.id.icd_commodity_param_layout);
        paramLabel = (TextView) rootView.findViewById(R.id.tv_goods_parameter_lable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icd_commodity_param_layout:
                // Stores "1" under paramShow, so later binds set the label to INVISIBLE instead of
                // VISIBLE.
                SuningSP.getInstance().putPreferencesVal("paramShow", "1");
                StatisticsTools.setClickEvent("14000175");
                ClickStatHelper.trackClick("140", "1", "14000175");
                paramPopup.show();
                if (paramLabel != null && paramLabel.getVisibility() != View.GONE) {
                    paramLabel.setVisibility(View.GONE);
                }
                break;
        }
    }

    void bind(GoodsDetailModel goodsDetailModel, BottomPopupDialog dialog) {
        // The popup is built on the first bind and kept. Later binds only replace its data, and
        // the dialog passed on those calls is not used.
        if(paramPopup==null){
            paramPopup = new ParamPopup(activity, dialog);
        }
        // The entry shows only when hasParamFlag is set, the service JSON is non-empty and
        // paramHidden is false.
        if (!goodsDetailModel.priceInfo.hasParamFlag || goodsDetailModel.getServiceJson() == null || goodsDetailModel.getServiceJson().length() <= 0 || goodsDetailModel.priceInfo.paramHidden) {
            paramRoot.setVisibility(View.GONE);
            return;
        }
        paramRoot.setVisibility(View.VISIBLE);
        paramRoot.setOnClickListener(this);
        if(goodsDetailModel.priceInfo.paramRequired){
            StatisticsTools.setClickEvent("14000263");
        }else{
            StatisticsTools.setClickEvent("14000264");
        }
        paramPopup.setParamData(goodsDetailModel.getServiceJson());
        if (goodsDetailModel.getParamList() != null && goodsDetailModel.getParamList().size() > 0) {
            // Because paramLayout is paramRoot, a non-empty parameter list hides the whole entry
            // that was just made visible above.
            paramLayout.setVisibility(View.GONE);
        } else {//判断参数是否有值
            ClickStatHelper.trackExposure("140", "1", "14000175");
            paramLayout.setVisibility(View.VISIBLE);
            paramLayout.setOnClickListener(this);
            // The label stays VISIBLE until the entry has been tapped once. After that, INVISIBLE
            // hides it but keeps its space in the layout.
            if (!"1".equals(SuningSP.getInstance().getPreferencesVal("paramShow", "0"))) {
                paramLabel.setVisibility(View.VISIBLE);
            } else {
                paramLabel.setVisibility(View.INVISIBLE);
            }
        }
    }
}

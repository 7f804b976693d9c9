/*
 * Shows product parameters in a bottom dialog as one flat list. setParamData parses a JSON array
 * of parameter groups into ParamItem rows. Core-flagged entries are pulled into a leading section,
 * and a short text summary of them is built. show then pushes that list to the list adapter and
 * opens the dialog at three quarters of the screen height. setParamData must be called before
 * show, or the adapter receives a null list.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.ParamsAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParamItem;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参数弹框浮层
 */
public class ParamPopup {

    private final SuningActivity activity;
    private final BottomPopupDialog dialog;
    private final View contentView;
    /**
     * Holds up to three core parameter values, each followed by two spaces. It is reset on every
     * parse.
     */
    public String paramSummary = "";
    private ArrayList<ParamItem> paramList;
    private final ParamsAdapter paramAdapter;
    /**
     * Registered as the dialog's dismiss callback on every show, so these statistics fire when the
     * popup closes.
     */
    private final ActionListener closeListener = new ActionListener() {
        @Override
        public void execute() {
            StatisticsTools.setClickEvent("14000176");
            ClickStatHelper.trackClick("140", "1", "14000176");
            ClickStatHelper.trackExposure("140", "1", "14000176");
        }
    };
    public ParamPopup(SuningActivity activity, BottomPopupDialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        contentView = activity.getLayoutInflater().inflate(R.layout.commodity_param_bomb_layout,null);
        ListView listView = (ListView) contentView.findViewById(R.id.goodsdetail_parame_list);
        listView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Converts 10dp and 8dp to pixels. With density 3.0 the list gets 30px left padding and
        // 24px top padding.
        int padding = (int) (activity.getDeviceInfoService().density * 10);
        int paddingTop = (int) (activity.getDeviceInfoService().density * 8);
        listView.setPadding(padding, paddingTop, 0, 0);
        contentView.findViewById(R.id.bt_parame_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView title = (TextView) contentView.findViewById(R.id.tv_parame_title);
        title.setText(this.activity.getString(R.string.act_commotity_graphics_name_five));
        paramAdapter = new ParamsAdapter(this.activity);
        listView.setAdapter(paramAdapter);

        title.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rows are marked by count: 2 for a header, 3 for a key/value row, 1 for a separator. Core
     * rows (coreFlag equal to "X") from all groups go under one shared core header, and other rows
     * stay under their own group's header. Example: one group "Size" with core row X and normal
     * rows r1 and r2 yields [core header, X, separator, Size header, r1, r2].
     */
    private ArrayList<ParamItem> parseParams(JSONArray jsonArr) {
        StatisticsTools.setClickEvent("14000221");
        paramSummary = "";
        final ArrayList<ParamItem> paramList = new ArrayList<ParamItem>();
        ArrayList<ParamItem> coreParams = new ArrayList<ParamItem>();
        ParamItem coreItem = new ParamItem();
        coreItem.setUnit(activity.getString(R.string.act_goods_kernel_param));
        coreItem.setCount(2);
        coreParams.add(coreItem);
        // A null array gives zero groups, so only the unused core header is built and an empty
        // list is returned.
        int groups = jsonArr == null ? 0 : jsonArr.length();
        for (int i = 0; i < groups; i++) {
            JSONObject paramGroup = jsonArr.optJSONObject(i);
            JSONArray paramsJSON = paramGroup.optJSONArray("parametersData");
            String groupName = paramGroup.optString("attrName");
            ParamItem groupItem = new ParamItem();
            groupItem.setCount(2);
            groupItem.setUnit(groupName);
            int paramCount = paramsJSON == null ? 0 : paramsJSON.length();
            ArrayList<ParamItem> normalParams = new ArrayList<ParamItem>();
            for (int j = 0; j < paramCount; j++) {
                JSONObject param = paramsJSON.optJSONObject(j);
                String flag = param.optString("coreFlag");
                ParamItem paramItem = new ParamItem();
                paramItem.setKey(param.optString("snparameterdesc"));
                paramItem.setValue(param.optString("snparameterVal"));
                paramItem.setCount(3);

                if ("X".equals(flag)) {
                    // The core header already sits at index 0, so this check admits only the first
                    // three core values into the summary. With core values A, B, C and D the
                    // summary becomes "A  B  C  ".
                    if(coreParams.size()<4){
                        paramSummary += paramItem.getValue() + "  ";
                    }
                    coreParams.add(paramItem);
                } else {
                    normalParams.add(paramItem);
                }
            }
            // A group with no normal rows adds nothing, not even its header, even if it supplied
            // core rows.
            if (normalParams.size() > 0) {
                if (paramList.size() > 0){
                    ParamItem sectionItem = new ParamItem();
                    sectionItem.setCount(1);
                    paramList.add(sectionItem);
                }
                normalParams.add(0, groupItem);
                paramList.addAll(normalParams);
            }
        }
        // A size above 1 means at least one core row besides the header. The core block is then
        // prepended, with a separator only if group rows follow.
        if (coreParams.size() > 1) {
            if (paramList.size() > 0) {
                ParamItem sectionItem = new ParamItem();
                sectionItem.setCount(1);
                paramList.add(0, sectionItem);
            }
            paramList.addAll(0, coreParams);
        }
        return paramList;
    }

    /**
     * 设置参数弹框数据
     *
     * @param json 参数弹框数据json
     */
    public void setParamData(JSONArray json) {
        paramList = parseParams(json);
    }

    /**
     * 显示参数浮层
     */
    public void show() {
        paramAdapter.setParams(paramList);
        // Content, height and callback are applied on each show rather than once, since the dialog
        // is supplied by the caller. The height uses integer arithmetic: a 1920px screen gives
        // 1920 * 3 / 4 = 1440px.
        dialog.setContent(contentView,activity.getScreenHeight()*3/4);
        dialog.setOnDismissCallback(closeListener);
        dialog.show();
    }



}

/*
 * Theme floor that hands the "new_hk_theme" model's child nodes and floor value to a
 * ThemeViewHolder and registers itself as that holder's callback. bindData only hides the layout
 * when data is missing; showing it, hiding it and handling clicks go through the callback methods.
 * onShowFloor and onHideFloor toggle the layout, and onClickEvent turns a clicked tag into an
 * openLink call.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.view.ThemeViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeFloor extends BaseFloor  implements ThemeViewHolder.ThemeHolderCallback{
    private RelativeLayout themeLayout;
    /**
     * Replaced by the model's node list on each bind with data; it starts as an empty list from
     * initViews.
     */
    private List<HKFloorModel.NodesBean>themeNodes;
    private ThemeViewHolder themeViewHolder;
    /**
     * The activity argument is not stored.
     */
    public ThemeFloor(SuningActivity activity){
    }
    @Override
    protected void adjustSizes(SuningActivity activity) {
        // Passes the theme layout and -2.0F to HomeFloorHelper.applyHeightRatio.
        HomeFloorHelper.applyHeightRatio(activity, themeLayout, -2.0F);
    }

    @Override
    public void onShowFloor() {
        themeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        themeNodes = new ArrayList<>();
        themeLayout = (RelativeLayout) findView(R.id.layout_theme);
        themeViewHolder = (ThemeViewHolder) findView(R.id.theme_layout_viewholder);
        // The holder calls back into this floor through the ThemeHolderCallback methods below.
        themeViewHolder.setmThemeHolderCallback(this);
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hkFloorModelMap) {
        if(hkFloorModelMap!=null &&!hkFloorModelMap.isEmpty()
                && hkFloorModelMap.containsKey("new_hk_theme")){
            HKFloorModel hkFloorModel=hkFloorModelMap.get("new_hk_theme");
            if(hkFloorModel!=null){
                themeNodes=hkFloorModel.getNodes();
                if(null != themeNodes && !themeNodes.isEmpty()) {
                    // The floor value is set before the nodes, so it is in place when setData
                    // runs.
                    themeViewHolder.setmFloor(hkFloorModel.getFloor());
                    themeViewHolder.setData(themeNodes);
                }
                else{
                    // An empty or null node list hides the layout, and the holder keeps its
                    // earlier data.
                    themeLayout.setVisibility(View.GONE);
                }
            }else{
                themeLayout.setVisibility(View.GONE);
            }
        }else{
            // A null map, an empty map or a missing key hides the layout.
            themeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHideFloor() {
        themeLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_theme;
    }

    @Override
    protected int getFloorId() {
        return 14;
    }

    /**
     * The int link type is concatenated into a string for openLink, for example 3 becomes "3". The
     * trick point comes from the holder unchanged.
     */
    @Override
    public void onClickEvent(View view, HKFloorModel.TagBean tagBean, String trickPoint) {
        int linkType = tagBean.getLinkType();
        String linkUrl = tagBean.getLinkUrl();
        openLink(view,""+linkType,linkUrl,trickPoint);
    }
}

/*
 * Fills three LinearLayout containers for address, money and feedback entries, adding one
 * OtherFloorView per HomeItem. Each bind clears a container before refilling it, so a recycled
 * holder shows only the lists passed in the latest call. Every view in a container gets the same
 * floor title and source type, and only the first view in each container is marked with
 * setHideXian(true).
 */
package com.mivaro.mobile.hkebuy.myebuy.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.view.OtherFloorView;
import com.mivaro.mobile.hkebuy.home.model.HomeItem;

import java.util.List;

public class FloorViewHolder extends RecyclerView.ViewHolder{

    /**
     * Looked up once in the constructor and null-checked at every use, so a layout lacking one of
     * these ids just skips that section.
     */
    private final LinearLayout addrContainer;
    private final LinearLayout moneyContainer;
    private final LinearLayout feedbackContainer;
    private SuningActivity activity;

    public FloorViewHolder(SuningActivity activity,View itemView) {
        super(itemView);
        this.activity = activity;
        moneyContainer =  (LinearLayout)itemView.findViewById(R.id.ll_floor_money);
        addrContainer = (LinearLayout)itemView.findViewById(R.id.ll_floor_addrs);
        feedbackContainer = (LinearLayout)itemView.findViewById(R.id.ll_floor_feedback);
    }

    public void bind(String floorTitle,int sourceType,List<HomeItem> addrList,List<HomeItem> moneyList, List<HomeItem> feedbackList){
        if(addrContainer != null){
            // Clearing runs even when the new list is null or empty, so such a list leaves the
            // section blank rather than keeping the previous views.
            addrContainer.removeAllViews();
        }
        if (addrContainer != null && addrList != null && addrList.size() > 0) {
            for (int i = 0; i < addrList.size(); i++) {
                OtherFloorView floorView = new OtherFloorView(activity);
                // For a list of three items the flags come out true, false, false.
                if (i == 0) {
                    floorView.setHideXian(true);
                } else {
                    floorView.setHideXian(false);
                }
                floorView.setData(addrList.get(i), floorTitle,sourceType);
                // Inserting at index i into the just-cleared container keeps the views in list
                // order.
                addrContainer.addView(floorView, i);
            }
        }
        if(moneyContainer != null){
            moneyContainer.removeAllViews();
        }
        if (moneyContainer != null && moneyList != null && moneyList.size() > 0) {
            for (int i = 0; i < moneyList.size(); i++) {
                OtherFloorView floorView = new OtherFloorView(activity);
                if (i == 0) {
                    floorView.setHideXian(true);
                } else {
                    floorView.setHideXian(false);
                }
                floorView.setData(moneyList.get(i), floorTitle,sourceType);
                moneyContainer.addView(floorView, i);
            }
        }
        if(feedbackContainer != null){
            feedbackContainer.removeAllViews();
        }
        if (feedbackContainer != null && feedbackList != null && feedbackList.size() > 0) {
            for (int i = 0; i < feedbackList.size(); i++) {
                OtherFloorView floorView = new OtherFloorView(activity);
                if (i == 0) {
                    floorView.setHideXian(true);
                } else {
                    floorView.setHideXian(false);
                }
                floorView.setData(feedbackList.get(i), floorTitle,sourceType);
                feedbackContainer.addView(floorView, i);
            }
        }
    }
}

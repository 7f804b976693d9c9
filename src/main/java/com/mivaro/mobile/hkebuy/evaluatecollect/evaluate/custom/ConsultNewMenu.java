/*
 * Builds the online-consult popup from a labels array and forwards the tapped item's index to the
 * consult view's sendType. It follows the same flow as the activity menu, but the drop-down is
 * shown without a horizontal offset.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.view.View;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.ConsultNewView;
import com.mivaro.service.ebuy.view.MenuItem;

/**
 * Description : 在线咨询菜单类
 */
public class ConsultNewMenu {
    private SuningActivity activity;
    private String[] labels;
    private ConsultNewView consultView;

    public ConsultNewMenu(SuningActivity activity, String[] labels, ConsultNewView consultView) {
        this.activity = activity;
        this.labels = labels;
        this.consultView = consultView;
    }

    public void showMenu(View anchor) {
        CustomPopupMenu menu = buildMenu();
        // With the offset off, show places the popup at the anchor's left edge instead of shifting
        // it left by 25 scaled units.
        menu.setOffsetEnabled(false);
        if (menu.getItemCount() == 0) {
            return;
        }
        menu.show(anchor);
    }

    public CustomPopupMenu buildMenu() {
        CustomPopupMenu menu = new CustomPopupMenu(activity);
        // Ids follow label order, so with three labels a tap on the last one sends type 2.
        for (int i = 0, num = labels.length; i < num; i++) {
            menu.addItem(i, labels[i]);
        }
        menu.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                int index = item.getItemId();
                consultView.sendType(index);
            }
        });
        return menu;
    }
}

/*
 * Turns an array of labels into a popup menu and routes a tap back to the consult activity.
 * buildMenu gives each label its array index as item id, and the click listener passes that id to
 * onModelSelected. showMenu builds a fresh menu on each call and shows it under the anchor only
 * when it has items.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.view.View;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.ConsultActivity;
import com.mivaro.service.ebuy.view.MenuItem;

/**
 * Description : consultActivity 菜单类
 */
public class ConsultActivityMenu {
    private SuningActivity activity;
    private String[] labels;
    private ConsultActivity consultActivity;

    public ConsultActivityMenu(SuningActivity activity, String[] labels, ConsultActivity consultActivity) {
        this.activity = activity;
        this.labels = labels;
        this.consultActivity = consultActivity;
    }

    public void showMenu(View anchor) {
        CustomPopupMenu menu = buildMenu();
        // An empty labels array would make CustomPopupMenu.show throw IllegalStateException, so
        // this returns without showing anything.
        if (menu.getItemCount() == 0) {
            return;
        }
        menu.show(anchor);
    }

    public CustomPopupMenu buildMenu() {
        CustomPopupMenu menu = new CustomPopupMenu(activity);
        for (int i = 0, num = labels.length; i < num; i++) {
            menu.addItem(i, labels[i]);
        }
        menu.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                int index = item.getItemId();
                consultActivity.onModelSelected(index);
            }
        });
        return menu;
    }
}

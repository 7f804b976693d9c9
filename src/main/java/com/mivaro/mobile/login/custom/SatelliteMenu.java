/*
 * Builds a one-item popup menu in code: a white vertical list whose home item holds a text and a
 * small red corner mark, wrapped in a focusable PopupWindow that closes on a touch outside. Marks
 * are kept by item position so callers can toggle them by index.
 */
package com.mivaro.mobile.login.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

/**
 * The header's drop-down menu (卫星菜单). Its one item leads to the home page; item 0 carries the
 * unread-message dot, which the caller mirrors from the header.
 */
public class SatelliteMenu {
    private final PopupWindow popupWindow;
    private final View[] itemMarks;

    public SatelliteMenu(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);

        FrameLayout homeItem = new FrameLayout(context);
        TextView homeText = new TextView(context);
        homeText.setText(R.string.login_menu_home);
        homeText.setTextColor(Color.BLACK);
        // Padding and mark size are raw pixels, not scaled by density.
        homeText.setPadding(32, 24, 48, 24);
        homeItem.addView(homeText);
        View mark = new View(context);
        mark.setBackgroundColor(Color.RED);
        homeItem.addView(mark, new FrameLayout.LayoutParams(12, 12, Gravity.TOP | Gravity.END));
        homeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned later in the constructor, but the listener reads it only
                // on click, when it is already set.
                popupWindow.dismiss();
                PageRouterUtils.getInstance().route(0, "1001", "");
            }
        });
        list.addView(homeItem);
        // Index 0 is the home item's mark; setItemMarkVisible ignores any index outside this
        // array.
        itemMarks = new View[]{mark};

        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a touch outside dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setItemMarkVisible(int index, boolean visible) {
        if (index >= 0 && index < itemMarks.length) {
            itemMarks[index].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void show(View anchor) {
        // Calling show while the popup is already open is ignored.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }
}

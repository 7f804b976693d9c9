/*
 * Builds and shows a dropdown menu in a PopupWindow whose rows come from a list of
 * CommodityMenuItem entries. Callers add entries with addItem, may set a MenuItemListener, then
 * call show. show applies the window settings, binds the items list to the ListView through
 * MenuAdapter and wires row clicks to the listener. The list, the inflater and the scaled density
 * are set once in the constructor and read by later calls. A tapped row is reported first and the
 * window is dismissed after.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CommodityMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的弹出菜单
 *
 * @see android.widget.PopupMenu
 */
public class CommodityPopupMenu {
    /**
     * 要显示的菜单项列表
     */
    private List<CommodityMenuItem> items;

    // 要显示的组件
    private ListView listView;
    // 用于弹出菜单的窗口
    private PopupWindow popupWindow;
    // 回调
    private MenuItemListener listener;
    // 当前的上下文，用于显示窗口
    private Context context;

    /**
     * Obtained once in the constructor and reused by MenuAdapter to inflate each row.
     */
    private LayoutInflater inflater;

    // 基本宽度
    private int baseWidth = 160;
    /**
     * Scaled display density read in the constructor; pixel sizes are base numbers times this, so
     * at 2.0 the 160 base width becomes 320 pixels.
     */
    private float density;

    /**
     * Told which entry was tapped before the window closes; it is optional, and without one a tap
     * only dismisses the menu.
     */
    public interface MenuItemListener {
        void onItemSelected(CommodityMenuItem item);
    }

    public CommodityPopupMenu(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.scaledDensity;
        items = new ArrayList<CommodityMenuItem>();

        popupWindow = new PopupWindow(context);
        // configurePopup turns on outside touches, so a touch outside the window arrives here as
        // ACTION_OUTSIDE and closes the menu; other events return false and are handled normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Inflated with no parent because the view becomes the window content; the layout must
        // contain a ListView with id items, which initContentView looks up.
        View root = inflater.inflate(R.layout.webview_popup_menu, null);
        initContentView(root);
    }

    private void initContentView(View root) {
        listView = (ListView) root.findViewById(R.id.items);
        popupWindow.setContentView(root);
    }

    public CommodityMenuItem addItem(int id, int titleRes) {
        return addItem(id, titleRes, false);
    }


    /**
     * The id is stored as the entry's type, which the listener can read back; selected makes the
     * row show a badge in getView.
     */
    public CommodityMenuItem addItem(int id, int titleRes, boolean selected) {
        CommodityMenuItem menuItem = new CommodityMenuItem();
        menuItem.setType(id);
        menuItem.setTitle(context.getString(titleRes));
        menuItem.setSelected(selected);
        items.add(menuItem);
        return menuItem;
    }

    /**
     * Runs on every show. Width is baseWidth scaled by density, height wraps the rows, and
     * focusable together with outside touchable lets outside taps close the window.
     */
    private void configurePopup() {
        int width = (int) (baseWidth * density);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Widget_PopupWindow);
        Drawable drawable = context.getResources().
                getDrawable(R.drawable.translucent_background2);
        popupWindow.setBackgroundDrawable(drawable);

    }

    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void show(View anchor) {
        // An empty menu is rejected before any window work, so show needs at least one addItem
        // call first.
        if (items.size() == 0) {
            throw new IllegalStateException("PopupMenu#add was not called " +
                    "with a menu item to display.");
        }
        configurePopup();

        // 绑定显示数据
        MenuAdapter adapter = new MenuAdapter(context, items);
        // The adapter wraps the same list the click handler indexes, so a row position maps
        // directly to its entry.
        listView.setAdapter(adapter);
        // 绑定监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
                popupWindow.dismiss();
            }

        });
        // With no anchor, the menu is centred over the Activity's decor view, so the context must
        // then be an Activity or the cast throws. With an anchor, it drops below it, moved 90
        // scaled units left and 5 pixels down; at density 2.0 the x offset is -180.
        if (anchor == null) {
            View popupView = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchor, (int) (-90 * density), 5);
        }
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    /**
     * @see ArrayAdapter
     */
    private class MenuAdapter extends ArrayAdapter<CommodityMenuItem> {

        public MenuAdapter(Context context, List<CommodityMenuItem> items) {
            // Resource id 0 is passed because getView inflates its own row layout instead of using
            // the adapter's default.
            super(context, 0, items);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            MenuItemViewHolder viewHolder = null;

            // Rows are recycled: a new view keeps its child lookups in a holder stored as its tag,
            // and a reused view reads that holder back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.commodity_menu_list_item, null);
                viewHolder = new MenuItemViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.commodity_menu_icon);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.commodity_menu_title);
                viewHolder.badgeView = (ImageView) convertView.findViewById(R.id.unread_reminder);
                viewHolder.badgeText = (TextView) convertView.findViewById(R.id.tv_unread_reminder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MenuItemViewHolder) convertView.getTag();
            }

            CommodityMenuItem item = getItem(position);
            if (item != null && item.getIcon() != null) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageDrawable(item.getIcon());
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
            // Runs after the drawable step, so a non-empty summary makes the icon visible even
            // with no drawable and passes the summary and the icon view to Meteor's loadImage.
            if (item != null && !TextUtils.isEmpty(item.getSummary())) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                Meteor.with(context).loadImage(item.getSummary(),
                        viewHolder.iconView);
            }

            if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(item.getTitle());
            } else {
                viewHolder.titleView.setVisibility(View.GONE);
            }

            // Selected rows show the subtitle as a text badge when it is non-empty, otherwise the
            // image badge. Unselected rows make the image badge INVISIBLE, so it keeps its space,
            // and remove the text badge with GONE.
            if (item != null && item.isSelected()) {
                if (!TextUtils.isEmpty(item.getSubtitle())) {
                    viewHolder.badgeText.setText(item.getSubtitle());
                    viewHolder.badgeText.setVisibility(View.VISIBLE);
                    viewHolder.badgeView.setVisibility(View.GONE);
                } else {
                    viewHolder.badgeView.setVisibility(View.VISIBLE);
                    viewHolder.badgeText.setVisibility(View.GONE);
                }

            } else {
                viewHolder.badgeView.setVisibility(View.INVISIBLE);
                viewHolder.badgeText.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches one row's child views so a recycled row skips findViewById.
     */
    static class MenuItemViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView badgeView;
        TextView badgeText;
    }
}

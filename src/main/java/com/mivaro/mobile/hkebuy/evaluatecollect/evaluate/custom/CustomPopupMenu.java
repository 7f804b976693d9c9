/*
 * A PopupWindow list menu: callers add items with addItem, register a listener, then call show.
 * show styles the window, binds the items to the ListView through MenuAdapter, and places the
 * popup under an anchor or at the screen center. The items list is shared by the adapter and the
 * click handler, so list positions map directly to MenuItem objects. A tap reports its item to the
 * listener and then dismisses the popup, and a touch outside the window dismisses it too. show
 * must come after at least one addItem.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.service.ebuy.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出式菜单
 */
public class CustomPopupMenu {

	/**
	 * Width in density-independent units; applyPopupStyle multiplies it by the scaled density, so
	 * 120 at 3.0 gives 360 pixels.
	 */
	private int popupWidth = 120;
	private Context context;
	/**
	 * Taken from scaledDensity, so it also follows the user's font scale; it sizes both the popup
	 * width and the left offset.
	 */
	private float density;
	private List<MenuItem> items;
	private PopupWindow popup;
	/**
	 * When true, show shifts the drop-down left by 25 scaled units; setOffsetEnabled turns this
	 * off.
	 */
	private boolean offsetEnabled = true;
	protected LayoutInflater inflater;
	private OnMenuItemClickListener listener;
	private ListView listView;
	/**
	 * Created on the first row that has an icon URL and reused for every later row.
	 */
	private ImageLoader imageLoader;



    public CustomPopupMenu(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.scaledDensity;
        items = new ArrayList<>();
        popup = new PopupWindow(context);
        // Consumes touches outside the window and dismisses the popup.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The content view is inflated only once, here; initView must find the list and set the
        // window content before show runs.
        final View content = inflater.inflate(R.layout.webview_popup_menu, null);
        initView(content);
    }

    public void show(View anchor) {
        if (items.size() == 0) {
            throw new IllegalStateException("PopupMenu#add was not called with a menu item to display.");
        }
        // Style is applied on every show, and a new adapter is bound each time, so items added
        // since the last show appear.
        applyPopupStyle();
        MenuAdapter adapter = new MenuAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
                popup.dismiss();
            }
        });
        if (anchor == null) {
            // Without an anchor the context must be an Activity; the popup is centered over its
            // decor view.
            View v = ((Activity) context).getWindow().getDecorView();
            popup.showAtLocation(v, Gravity.CENTER, 0, 0);
            return;
        }
        if(offsetEnabled) {
            // Offset example: at density 2.0 the popup appears 50 pixels left of the anchor's left
            // edge and 5 pixels below it.
            popup.showAsDropDown(anchor, (int) (-25*density), 5);
        } else {
            popup.showAsDropDown(anchor, 0, 5);
        }
    }

    public void setOffsetEnabled(boolean enabled) {
        offsetEnabled = enabled;
    }

    protected void initView(View popup) {
        listView = (ListView) popup.findViewById(R.id.items);
        this.popup.setContentView(popup);
    }

    /**
     * Returns the item so the caller can set an icon or an icon URL on it before show.
     */
    public MenuItem addItem(int itemId, String title) {
        MenuItem item = new MenuItem();
        item.setItemId(itemId);
        item.setTitle(title);
        items.add(item);
        return item;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    private void applyPopupStyle() {
        int width = (int) (popupWidth * density);
        popup.setWidth(width);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(android.R.style.Widget_PopupWindow);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.translucent_background2));
    }

    private class MenuAdapter extends ArrayAdapter<MenuItem> {
        public MenuAdapter(Context context, List<MenuItem> objects) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows store a ViewHolder in their tag; recycled rows reuse it, so findViewById
            // runs only once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.webview_menu_list_item_new, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            MenuItem item = getItem(position);
            Drawable icon = item != null ? item.getIcon() : null;
            if (icon != null) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageDrawable(item.getIcon());
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
            // The icon URL is checked after the drawable, so a URL makes the icon visible even
            // when no drawable is set.
            if (!TextUtils.isEmpty(item.getIconStr())) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(context);
                }
                viewHolder.iconView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(item.getIconStr(),viewHolder.iconView);
            }
            if (!TextUtils.isEmpty(item.getTitle())) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(item.getTitle());
            } else {
                viewHolder.titleView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView iconView;
        TextView titleView;
    }

    public interface OnMenuItemClickListener {

        public void onItemSelected(MenuItem item);
    }
}

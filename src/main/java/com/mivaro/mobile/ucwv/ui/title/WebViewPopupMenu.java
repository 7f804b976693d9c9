/*
 * Wraps a PopupWindow holding a ListView that shows MenuItem rows, each with an icon, a title and
 * a badge. Callers add rows through the add overloads, set a listener, then call show. show sizes
 * the window, binds an adapter over the same item list, and either anchors the window below a view
 * or centers it on the screen. A tapped row goes to the listener and the window is dismissed.
 * updateMsgNum edits the message-center row in place and redraws the list through the adapter.
 */
package com.mivaro.mobile.ucwv.ui.title;

import android.app.Activity;
import android.content.Context;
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
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.R;

import java.util.ArrayList;
import java.util.List;

public class WebViewPopupMenu {

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }

    private ListView mItemsView;
    private Context mContext;
    protected LayoutInflater mInflater;
    private WindowManager mWindowManager;
    private OnItemSelectedListener mListener;
    /**
     * Holds the scaled density from the display metrics. It converts mWidth and the drop-down
     * offset from density units to pixels.
     */
    private float mScale;

    /**
     * The width is in density units. At a scale of 2.0, the default of 150 gives a 300-pixel
     * window.
     */
    private int mWidth = 150;

    /**
     * The adapter shares this list, so rows changed after show appear once the adapter is
     * notified.
     */
    private List<MenuItem> mItems;
    private PopupWindow mPopupWindow;

    public WebViewPopupMenu(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScale = metrics.scaledDensity;
        mItems = new ArrayList<MenuItem>();
        mPopupWindow = new PopupWindow(context);
        // Consumes a touch outside the window and dismisses the window. Outside events arrive
        // because preShow enables outside touches.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // This must run after mPopupWindow exists, since the layout is attached to it. The layout
        // must contain a ListView with id items.
        setContentView(mInflater.inflate(R.layout.ucwv_webview_popup_menu, null));
    }

    /**
     * popupwindow 设置
     */
    private void preShow() {
        // show runs this each time, so a setWidth call takes effect on the next show.
        int width = (int)(mWidth * mScale);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Widget_PopupWindow);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ucwv_translucent_background2));
    }

    /**
     * 直接根据文字生成对应的menuItem,重载不同方法
     *@param itemId
     *@param title
     *@return
     */
    public MenuItem add(int itemId, String title) {
        MenuItem menuItem = new MenuItem();
        menuItem.setItemId(itemId);
        menuItem.setTitle(title);
        mItems.add(menuItem);
        return menuItem;
    }

    public MenuItem add(int itemId, int titleRes) {
        return add(itemId, titleRes, false);
    }

    public MenuItem add(int itemId, int titleRes, boolean isCircle) {
        MenuItem menuItem = new MenuItem();
        menuItem.setItemId(itemId);
        menuItem.setTitle(mContext.getString(titleRes));
        menuItem.setShowCircle(isCircle);
        mItems.add(menuItem);
        return menuItem;
    }

    public MenuItem add(int itemId, int titleRes, boolean isShowNum, String numText) {
        MenuItem menuItem = new MenuItem();
        menuItem.setItemId(itemId);
        menuItem.setTitle(mContext.getString(titleRes));
        menuItem.setShowMsgNum(isShowNum, numText);
        mItems.add(menuItem);
        return menuItem;
    }

    /**
     * Adds a row with only an id; callers fill in the title, icon URL and badges on the returned
     * item.
     */
    public MenuItem add(int itemId) {
        MenuItem menuItem = new MenuItem();
        menuItem.setItemId(itemId);
        mItems.add(menuItem);
        return menuItem;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    protected void setContentView(View layout) {
        mItemsView = (ListView) layout.findViewById(R.id.items);
        mPopupWindow.setContentView(layout);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void show(View parent) {
        // Callers should check size() first, as MenuManager does.
        if (mItems.size() == 0) {
            throw new IllegalStateException("PopupMenu#add was not called with a menu item to display.");
        }

        preShow();

        // A fresh adapter is made on each show, wrapping mItems itself.
        MenuItemAdapter adapter = new MenuItemAdapter(mContext, mItems);
        mItemsView.setAdapter(adapter);
        mItemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check skips a click beyond the current list. The window is
                // dismissed on every click, with or without a listener.
                if (mListener != null && mItems != null) {
                    if (position < mItems.size()) {
                        mListener.onItemSelected(mItems.get(position));
                    }
                }
                mPopupWindow.dismiss();
            }
        });


        // The context must be an Activity, since it is cast here. Nothing is shown while that
        // activity is finishing.
        Activity activity = (Activity) mContext;
        if (activity != null && !activity.isFinishing()) {
            if (parent == null) {
                parent = activity.getWindow().getDecorView();
                mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            } else {
                // Anchors the window below the view and shifts it left by 91 density units, which
                // is 182 pixels at a scale of 2.0.
                mPopupWindow.showAsDropDown(parent, (int) (-91 * mScale), 0);
            }
        }
    }


    public int size() {
        if (mItems != null)
            return mItems.size();
        else
            return 0;
    }

    private class MenuItemAdapter extends ArrayAdapter<MenuItem> {
        public MenuItemAdapter(Context context, List<MenuItem> menuItems) {
            super(context, 0, menuItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so every view
            // state is set from the item alone.
            View view = mInflater.inflate(R.layout.ucwv_webview_menu_list_item, null);

            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.unread_reminder = (ImageView) view.findViewById(R.id.unread_reminder);

            holder.unreadMsgNum = (TextView) view.findViewById(R.id.txt_ucwv_msg_num);


            MenuItem menuItem = getItem(position);
            if (menuItem.getIcon() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(menuItem.getIcon());
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            // A non-empty URL string forces the icon visible and loads that image into the same
            // view, even when no drawable is set.
            if (!TextUtils.isEmpty(menuItem.getIconStr())) {
                holder.icon.setVisibility(View.VISIBLE);
                Meteor.with(mContext).loadImage(menuItem.getIconStr(), holder.icon);
            }
            if (!TextUtils.isEmpty(menuItem.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(menuItem.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }

            // A count needs both the flag and non-empty text, and it hides the dot. The dot flag
            // is checked only when no count is shown.
            if (menuItem.isShowNumText() && !TextUtils.isEmpty(menuItem.getNumText())) {
                SuningLog.e("---message---", "WebViewPopupMenu showNumText");
                holder.unreadMsgNum.setText(menuItem.getNumText());
                holder.unreadMsgNum.setVisibility(View.VISIBLE);
                holder.unread_reminder.setVisibility(View.GONE);
            } else {
                SuningLog.e("---message---", "WebViewPopupMenu hide NumText");
                holder.unreadMsgNum.setVisibility(View.GONE);
                boolean isShowCircle = menuItem.isShowCircle();

                if (isShowCircle) {
                    SuningLog.e("---message---", "WebViewPopupMenu showCircle");
                    holder.unread_reminder.setVisibility(View.VISIBLE);
                } else {
                    SuningLog.e("---message---", "WebViewPopupMenu hideCirce");
                    holder.unread_reminder.setVisibility(View.GONE);
                }
            }



            return view;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView unread_reminder;
        TextView unreadMsgNum;

    }

    /**
     * Sets the count on the first row whose title equals the message-center string, then asks the
     * adapter to redraw. Before show there is no adapter, so only the item changes.
     */
    public void updateMsgNum(boolean isShowNum, String numText) {
        SuningLog.e("---message---", "WebViewPopupMenu updateMsgNum into");
        SuningLog.e("---message---", "WebViewPopupMenu mItems = " + mItems);
        SuningLog.e("---message---", "WebViewPopupMenu isShowNum = " + isShowNum);
        SuningLog.e("---message---", "WebViewPopupMenu numText = " + numText);

        if (mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                MenuItem menuItem = mItems.get(i);
                // The match is by displayed title, so a row with any other title never gets a
                // count.
                String msgCenterString = mContext.getString(R.string.msg_center_tab);
                String title = menuItem.getTitle();
                if (msgCenterString.equals(title)) {
                    SuningLog.e("---message---", "WebViewPopupMenu find item");
                    menuItem.setShowMsgNum(isShowNum, numText);
                    break;
                }
            }

            if (mItemsView != null) {
                if (mItemsView.getAdapter() != null) {
                    SuningLog.e("---message---", "list and adapter not null");
                    MenuItemAdapter adapter = (MenuItemAdapter) mItemsView.getAdapter();
                    adapter.notifyDataSetChanged();
                }

            }

        }

    }
}

/*
 * Shows a list of address strings in a popup window. Tapping a row passes that string to an
 * optional listener and then closes the popup. The constructor sets up how the window behaves and
 * builds the list once. After that, updateList swaps the adapter's backing list. Each click reads
 * the listener field when it fires, so the listener can be set at any point before the user taps.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.util.List;

/**
 * Address list popup window. - 地址选择弹出框
 */

public class AddressPopupWindow extends PopupWindow {

    private LayoutInflater inflater;
    private AddressAdapter adapter;

    /**
     * Optional. When it is null, a tap only dismisses the popup.
     */
    private AddressSelectListener listener;

    public interface AddressSelectListener {

        void onAddressSelected(String address);
    }

    public AddressPopupWindow(Context context, List<String> addresses) {
        super(context);

        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // A background drawable is set together with setOutsideTouchable, because PopupWindow on
        // many platform versions only reacts to touches outside the window when a background is
        // present.
        setBackgroundDrawable(new BitmapDrawable());

        // Must be assigned before setupList, because both setupList and every getView call inflate
        // through it.
        inflater = LayoutInflater.from(context);
        setupList(addresses);
    }

    private void setupList(List<String> addresses) {
        adapter = new AddressAdapter(addresses);

        View content = inflater.inflate(R.layout.layout_cart2_addres_list, null);

        ListView list = (ListView) content.findViewById(R.id.lv_cart2_invoice);
        list.setAdapter(adapter);
        setContentView(content);
    }

    public void setSelectListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter keeps the given list object itself, so the popup must already be constructed.
     * Later changes to that same list show up on the next refresh.
     */
    public void updateList(List<String> addresses) {
        adapter.setAddresses(addresses);
    }

    private class AddressAdapter extends BaseAdapter {

        private List<String> addresses;

        public AddressAdapter(List<String> addresses) {
            this.addresses = addresses;
        }

        public void setAddresses(List<String> addresses) {
            this.addresses = addresses;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The list must not be null, here or in updateList, or counting fails as soon as the
            // list is drawn.
            return addresses.size();
        }

        @Override
        public String getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String address = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cart2_invoice_title, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.tv_title);
            // The row layout is the same one InvoiceTitleAdapter uses. Its clear button is hidden
            // because addresses cannot be removed from this popup.
            ImageButton clear = (ImageButton) convertView.findViewById(R.id.ib_clear_title);
            clear.setVisibility(View.GONE);
            title.setText(address);
            // A new click listener is attached on every bind because recycled rows must report the
            // address of their current position, which is captured in the final local variable.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddressSelected(address);
                    }
                    // Dismissal happens after the callback and also when no listener is set.
                    dismiss();
                }
            });
            return convertView;
        }
    }
}

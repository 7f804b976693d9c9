/*
 * Binds a list of SNReceiver entries to address rows in a ListView, one row per entry in list
 * order. The adapter holds the caller's list directly, so the owner changes that list and then
 * calls notifyDataSetChanged to refresh the rows. getView inflates a row only when no recycled
 * view is passed in. On inflation it caches the child views and their starting text colors in a
 * ViewHolder stored as the view's tag. Each bind sets the name, the phone and a joined address,
 * then styles the row by the entry's prefer flag.
 */
package com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.List;

class ReceiveAddrAdapter extends BaseAdapter {
    /**
     * Shared with the creator, so every count and lookup reads the owner's current contents.
     */
    private List<SNReceiver> receivers;
    private Context context;

    public ReceiveAddrAdapter(Context context, List<SNReceiver> receivers) {
        this.receivers = receivers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.receivers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_address, null);
            holder = new ViewHolder();
            holder.defaultTag = (TextView) convertView.findViewById(R.id.tv_address_default);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_address_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address_address);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.img_arrow_next);
            holder.selectView = (ImageView) convertView.findViewById(R.id.btn_card_select);
            // The layout's own color lists are saved once per inflated row. A non-matching entry
            // overwrites them with a flat color, and a recycled row needs them back.
            holder.nameColors = holder.nameView.getTextColors();
            holder.phoneColors = holder.phoneView.getTextColors();
            holder.addressColors = holder.addressView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SNReceiver receiver = this.receivers.get(position);
        holder.nameView.setText(receiver.getReceiverName());
        holder.phoneView.setText(receiver.getReceiverPhone());

        // The address parts are joined with no separator in this fixed order, followed by the
        // free-text address content.
        String address = receiver.getAddress().getProvinceName() + receiver.getAddress().getCityName() +
                receiver.getAddress().getDistrictName() + receiver.getAddress().getTownName()
                + receiver.getAddressContent();
        // Only the first space becomes a line break, so "Area 5 Road 3" shows as "Area" on one
        // line and "5 Road 3" on the next.
        if (address.contains(" ")) {
            address = address.replaceFirst(" ", "\n");
        }

        // Reset on every bind because a recycled row may come from any earlier position.
        holder.selectView.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.VISIBLE);

        // Only a prefer flag equal to this exact string shows the default tag and keeps the layout
        // colors. Any other value, null included, hides the tag and paints all three texts with
        // pub_color_fifteen.
        if ("100000000010".equals(receiver.getPreferFlag())) {
            holder.defaultTag.setVisibility(View.VISIBLE);
            holder.addressView.setText(address);
            holder.nameView.setTextColor(holder.nameColors);
            holder.phoneView.setTextColor(holder.phoneColors);
            holder.addressView.setTextColor(holder.addressColors);
        } else {
            holder.defaultTag.setVisibility(View.GONE);
            holder.addressView.setText(address);
            int textColorId = context.getResources().getColor(R.color.pub_color_fifteen);
            holder.nameView.setTextColor(textColorId);
            holder.phoneView.setTextColor(textColorId);
            holder.addressView.setTextColor(textColorId);
        }

        return convertView;
    }

    /**
     * Caches a row's child views and starting colors so rebinding a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {
        public TextView defaultTag;
        public TextView nameView;
        public TextView phoneView;
        public TextView addressView;
        public ImageView arrowView;
        public ImageView selectView;
        public ColorStateList nameColors;
        public ColorStateList phoneColors;
        public ColorStateList addressColors;
    }

    @Override
    public SNReceiver getItem(int position) {
        return this.receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id shifts when an entry above it is
        // removed.
        return position;
    }
}

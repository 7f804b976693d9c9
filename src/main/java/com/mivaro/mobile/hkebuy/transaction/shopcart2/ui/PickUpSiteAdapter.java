/*
 * Lists self-pickup sites with name, address, optional phone and a selection mark. updateSites
 * swaps in a new list and a display mode. A site is marked when its pickup code equals the id
 * given at construction. Row clicks and location-icon clicks are forwarded to OnSiteActionListener
 * with the clicked site.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.price.tag.PriceTagHelper;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PickUpSite;

import java.util.ArrayList;
import java.util.List;

/**
 * 自提地址适配器
 */
public class PickUpSiteAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty. updateSites stores the caller's list itself, so later changes by the caller
     * show up on the next refresh, and a null list throws in getCount.
     */
    private List<Cart2PickUpSite> sites;

    /**
     * Fixed at construction; this class has no setter for it.
     */
    private String selectedSiteId;

    /**
     * Optional; both click handlers check for null.
     */
    private OnSiteActionListener listener;

    // 字符显示模式
    private int displayMode;

    /**
     * Taken from the constructor's originHasGps flag. It decides whether the first row gets a tag.
     */
    private boolean showDistance;

    public PickUpSiteAdapter(Context context, String selectedSiteId, boolean originHasGps) {
        this.context = context;
        this.selectedSiteId = selectedSiteId;
        sites = new ArrayList<Cart2PickUpSite>();
        showDistance = originHasGps;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Cart2PickUpSite getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteViewHolder holder;
        if (convertView == null) {
            holder = new SiteViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cart2_self_pick_address_list_item, null, false);
            holder.rowView = convertView.findViewById(R.id.ll_pick_address_item);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_cart2_s_pick_itemName);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_cart2_s_pick_itemDistance);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_cart2_s_pick_itemAddr);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_cart2_s_pick_itemSel);
            holder.phoneLayout = convertView.findViewById(R.id.ll_cart2_s_pick_itemPhone);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_cart2_s_pick_itemPhone);
            holder.locationIcon = convertView.findViewById(R.id.ll_location_icon);

            convertView.setTag(holder);
        } else {
            holder = (SiteViewHolder) convertView.getTag();
        }

        final Cart2PickUpSite site = getItem(position);
        // Mode 3 shows plain names with no distance or tag for any row.
        if (displayMode == 3) {
            holder.nameText.setText(site.getSiteName());
            holder.distanceText.setVisibility(View.GONE);
        } else {
            if (showDistance) {
                holder.distanceText.setVisibility(View.GONE);
                holder.distanceText.setText(PriceFormatter.formatDistance(site.siteId, true));
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }
            // Only the first row gets its name with a tag suffix through PriceTagHelper, and only
            // while showDistance is set.
            if (position == 0 && showDistance) {
                if (displayMode == 1) {
                    PriceTagHelper.setTagSuffixText(context, holder.nameText, site.getSiteName(), "", PriceTagHelper.PriceTagType.PURCHASE_PRODUCT);
                } else {
                    PriceTagHelper.setTagSuffixText(context, holder.nameText, site.getSiteName(), "", PriceTagHelper.PriceTagType.PURCHASE_PRODUCT);
                }
            } else {
                holder.nameText.setText(site.getSiteName());
            }
        }

        holder.addressText.setText(site.getSiteAddress());

        // The listener captures this row's site, so a recycled view reports the site currently
        // bound to it.
        holder.rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSiteClick(site);
                }
            }
        });

        // The phone row appears only when the site has a telephone number.
        if (!TextUtils.isEmpty(site.getTelPhone())) {
            holder.phoneText.setText(site.getTelPhone());
            holder.phoneLayout.setVisibility(View.VISIBLE);
        } else {
            holder.phoneLayout.setVisibility(View.GONE);
        }

        // An empty selected id marks no row; otherwise the id is compared with each site's pickup
        // code.
        if (!TextUtils.isEmpty(selectedSiteId)
                && site.getPickupSiteCode().equals(selectedSiteId)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        // A separate callback from the row click lets the location icon be handled on its own.
        holder.locationIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocationClick(site);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference and mode, then refreshes. The selected id is left unchanged.
     */
    public void updateSites(List<Cart2PickUpSite> sites, int displayMode) {
        this.sites = sites;
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    public void setOnSiteActionListener(OnSiteActionListener listener) {
        this.listener = listener;
    }

    class SiteViewHolder {

        View rowView;

        TextView nameText;

        TextView distanceText;

        TextView addressText;

        ImageView selectIcon;

        View phoneLayout;

        TextView phoneText;

        View locationIcon;
    }

    public interface OnSiteActionListener {

        void onSiteClick(Cart2PickUpSite site);

        void onLocationClick(Cart2PickUpSite site);
    }
}

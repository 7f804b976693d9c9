/*
 * Renders a package's tracking history as timeline rows from a list of DeliveryRecord entries, all
 * supplied once through the constructor. The first row is marked as the current location, with
 * green text and a distinct icon. The other rows are grey, and the last row drops its connecting
 * line. Rows whose record names a delivery person also show the courier avatar and a hint: the
 * avatar is loaded from the CourierResult, tapping it shows a toast, and a long press on the text
 * copies it to the clipboard.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.CourierResult;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryRecord;

import java.util.List;

public class LogisticsTrackAdapter extends BaseAdapter {
    private Context context;
    private List<DeliveryRecord> items;
    private String orderNo;
    private String shipmentId;
    /**
     * Courier details given to the constructor; may be null, in which case no avatar is requested.
     */
    private CourierResult headerInfo;

    /**
     * The list and courier data are fixed here; the adapter has no setter to replace them later.
     */
    public LogisticsTrackAdapter(Context context,List<DeliveryRecord> items,String orderNo,String packageNo,String shipmentId,CourierResult result){
        this.context = context;
        this.items = items;
        this.orderNo = orderNo;
        this.shipmentId = shipmentId;
        this.headerInfo = result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            holder = new TrackViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_logistics_detail, null);

            holder.iconView = (ImageView) view.findViewById(R.id.middle_icon);
            holder.bottomLine = (TextView) view.findViewById(R.id.bottom_line);
            holder.infoView = (TextView) view.findViewById(R.id.delivery_info);
            holder.dateView = (TextView) view.findViewById(R.id.delivery_date);
            holder.headerImage = (HeaderImageView) view.findViewById(R.id.view_delivery_header);
            holder.headerHint = (TextView)view.findViewById(R.id.view_delivery_header_hint);
            view.setTag(holder);
        } else {
            holder = (TrackViewHolder) view.getTag();
        }
        // Position 0 is styled as the current location, so the list must be ordered newest first
        // for that marker to be correct.
        if (position == 0) {
            holder.infoView.setTextColor(context.getResources().getColor(R.color.color_22bb55));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.color_22bb55));
            holder.iconView.setImageResource(R.drawable.icon_current_location);
        }else {
            holder.infoView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
            holder.iconView.setImageResource(R.drawable.deliverydetails_icon);
        }

        // The last row hides its connecting line: with three records, only position 2 hides it.
        if(position == (getCount() - 1)) {
            holder.bottomLine.setVisibility(View.GONE);
        }else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Avatar and hint appear only when the record names a delivery person; otherwise both are
        // hidden so a recycled row does not keep them.
        if(TextUtils.isEmpty(items.get(position).getDeliveryMan())) {
            holder.headerImage.setVisibility(View.GONE);
            holder.headerHint.setVisibility(View.GONE);

        }else{
            holder.headerImage.setVisibility(View.VISIBLE);
            holder.headerHint.setVisibility(View.VISIBLE);
            // The avatar is requested only when courier info exists and its URL is non-empty;
            // courier_icon is the placeholder while it loads.
            if(headerInfo != null && !TextUtils.isEmpty(headerInfo.getCourier().getAvatarUrl()))
            {
                Meteor.with(context).loadImage(headerInfo.getCourier().getAvatarUrl(),
                        holder.headerImage,R.drawable.courier_icon);
            }
            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SuningActivity)context).displayToast(R.string.logisitc_detail_delivery_error);
                }
            });
            // Long press copies the raw record text, markup included; the context must be the
            // activity type cast here for the confirmation toast.
            holder.infoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(items.get(position).getItemText());
                    ((SuningActivity)context).displayToast(context.getResources().getString(R.string.order_logistics_copy_success));
                    return true;
                }
            });
        }

        // Record text is parsed as HTML so embedded tags render as formatting.
        holder.infoView.setText(Html.fromHtml(items.get(position).getItemText()));
        // Date and time come as separate fields and are shown joined by a single space.
        holder.dateView.setText(items.get(position).getItemDate() + " " + items.get(position).getItemTime());
        return view;
    }

     class TrackViewHolder {
        ImageView iconView;
        TextView bottomLine;
        TextView infoView;
        TextView dateView;
        HeaderImageView headerImage;
        TextView headerHint;
    }
}

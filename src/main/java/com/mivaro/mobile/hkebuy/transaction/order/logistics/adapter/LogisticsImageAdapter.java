/*
 * Supplies a horizontal strip of product thumbnails for a delivery, one row per DeliveryItem.
 * setData gives both the item list and a default supplier code. onBindViewHolder uses them to pick
 * each thumbnail's image key and to show an install label on items whose install flag is "1".
 * Every row shares this adapter as its click listener. onClick reads the item back from the row's
 * tag and forwards only install items to the registered OnItemClickListener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import java.util.List;

public class LogisticsImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    private static final String CLASS_NAME = LogisticsImageAdapter.class.getSimpleName();
    private List<DeliveryItem> items;
    /**
     * Default supplier code from setData, used to build image keys unless an item qualifies to use
     * its own supplier code.
     */
    private String TAG;
    /**
     * Receives taps on install items only; when null, taps are ignored.
     */
    private OnItemClickListener itemClickListener;

    public LogisticsImageAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView productImage;
        public TextView installInfoView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.image);
            installInfoView = (TextView) itemView.findViewById(R.id.text_install_info);

        }
    }

    @Override
    public int getItemCount() {
        SuningLog.e("getItemCount","itemList.size()="+(null != items ? items.size() : 0));
        // A null or empty list both count as zero rows, so the adapter can be attached before
        // setData runs.
        if (null != items && items.size() > 0){
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        DeliveryItem deliveryItem = items.get(pos);
        if (null != deliveryItem) {
            // Items of type "1" load an image keyed by the class name plus the type, with the cart
            // placeholder, instead of a part-number image.
            if("1".equals(deliveryItem.getItemType())) {
                Meteor.with(context).loadImage(CLASS_NAME + deliveryItem.getItemType(), ((ImageViewHolder) holder).productImage, R.drawable.image_cart2_extend);
            }else {
                // The supplier code falls back to TAG. The item's own code is used only when it is
                // non-empty and the type is "mptm" or "lyHwg": type "mptm" with code S uses S,
                // while type "mptm" with an empty code, or another type with code S, keeps TAG.
                String supCode = TAG;
                if(!TextUtils.isEmpty(deliveryItem.getSupplierCode()) && ("mptm".equals(deliveryItem.getItemType()) || "lyHwg".equals(deliveryItem.getItemType()))) {
                    supCode = deliveryItem.getSupplierCode();
                }
                Meteor.with(context).
                        loadImage(PriceFormatter.format(supCode,deliveryItem.getPartNumber()),((ImageViewHolder) holder).productImage, R.drawable.default_backgroud);
            }
            ((ImageViewHolder) holder).itemView.setTag(deliveryItem);

            // Install items show the install label, with its background alpha set to 100 out of
            // 255; other items hide it so recycled rows do not keep a stale label.
            if("1".equals(deliveryItem.getInstallFlag())) {
                ((ImageViewHolder) holder).installInfoView.setVisibility(View.VISIBLE);
                ((ImageViewHolder) holder).installInfoView.getBackground().setAlpha(100);
            }else {
                ((ImageViewHolder) holder).installInfoView.setVisibility(View.GONE);
            }
        } else {
            ((ImageViewHolder) holder).productImage.setImageResource(R.drawable.default_backgroud);
            ((ImageViewHolder) holder).installInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag read here is the DeliveryItem set in onBindViewHolder; only items whose install
        // flag is "1" reach the listener.
        if (null != itemClickListener) {
            DeliveryItem deliveryItem = (DeliveryItem) view.getTag();
            if("1".equals(deliveryItem.getInstallFlag())){
                itemClickListener.onItemClick(deliveryItem);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View itemView = inflater.inflate(R.layout.list_item_logistics_image, null);
        // One adapter instance handles clicks for every row, which works because each row carries
        // its own item in the tag.
        itemView.setOnClickListener(this);
        ImageViewHolder holder = new ImageViewHolder(itemView);
        return holder;

    }


    public interface OnItemClickListener {
        void onItemClick(DeliveryItem deliveryItem);
    }

    /**
     * Replaces the list and the default supplier code without refreshing; the caller must notify
     * the adapter if it is already attached.
     */
    public void setData(List<DeliveryItem> items,String sup){
        this.items =items;
        this.TAG=sup;
    }


}

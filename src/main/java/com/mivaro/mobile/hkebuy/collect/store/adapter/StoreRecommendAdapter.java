/*
 * Lists recommended shops for a StoreCollectedActivity, each with a logo, a name and three
 * products with prices. getView builds or reuses a RecommendHolder, fills it from the ShopSkuGroup
 * at that position, and attaches click handlers that route to the shop or product page and record
 * click statistics. While the activity's current tab equals this adapter's mode, each bound
 * product is reported for exposure once, with exposedItems tracking those already sent by goods
 * code. routeStore works out which ids and type flag to open the product detail page with, based
 * on the product type.
 */
package com.mivaro.mobile.hkebuy.collect.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopSkuGroup;
import com.mivaro.mobile.hkebuy.favorite.shop.model.SugGoodsInfo;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui.StoreCollectedActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HeaderImageView;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

public class StoreRecommendAdapter extends BaseAdapter {
    private StoreCollectedActivity activity;
    private List<ShopSkuGroup> items;
    /**
     * Compared with activity.getCurrentTab() in getView to decide whether bound products count as
     * exposed; assigned only through setMode.
     */
    private int mode;
    /**
     * Grows for the life of the adapter and is not cleared by setItems, so a product already
     * reported is not reported again after the list is replaced.
     */
    private ArrayList<SugGoodsInfo> exposedItems = new ArrayList<SugGoodsInfo>();

    public StoreRecommendAdapter(StoreCollectedActivity activity) {
        super();
        this.activity = activity;
        items = new ArrayList<ShopSkuGroup>();
    }

    /**
     * Falls back to the application context when no activity was given; only the inflation in
     * getView uses this method.
     */
    private Context getContext() {
        if (activity != null) {
            return activity;
        } else {
            return SuningApplication.getInstance();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShopSkuGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        RecommendHolder holder = null;
        if(convertView == null){
            holder = new RecommendHolder();
            // Inflated with no parent, so the root layout params of the row file are not applied
            // from a parent at this point.
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_collect_store_recomand, null, false);
            holder.shopIcon = (HeaderImageView)view.findViewById(R.id.shop_icon);
            holder.shopName = (TextView)view.findViewById(R.id.shop_name);
            holder.image1Layout = (LinearLayout)view.findViewById(R.id.image1_layout);
            holder.goodsImage1 = (ImageView)view.findViewById(R.id.goodsImage1);
            holder.image1Price = (TextView)view.findViewById(R.id.image1_price);
            holder.image2Layout = (LinearLayout)view.findViewById(R.id.image2_layout);
            holder.goodsImage2 = (ImageView)view.findViewById(R.id.goodsImage2);
            holder.image2Price = (TextView)view.findViewById(R.id.image2_price);
            holder.image3Layout = (LinearLayout)view.findViewById(R.id.image3_layout);
            holder.goodsImage3 = (ImageView)view.findViewById(R.id.goodsImage3);
            holder.image3Price = (TextView)view.findViewById(R.id.image3_price);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (RecommendHolder)view.getTag();
        }
        // Every group must carry at least three skus, because indices 0 to 2 are read below
        // without a size check.
        ShopSkuGroup group =  getItem(position);
        if(group != null){
            // The logo URL is built from the image base, a fixed path and zero prefix, the shop id
            // and a size suffix. For shop id "123" it ends in
            // "uimg/cshop/logo/00000000123_60x60.jpg".
            String httpUrl = SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/cshop/logo/00000000"+group.shopId+"_60x60.jpg";
            Meteor.with(activity).
            loadImage(httpUrl, holder.shopIcon, R.drawable.default_backgroud);
            holder.shopName.setText(group.shopName);
            // Handlers call getItem(position) at click time rather than holding the group, so a
            // click reads whatever list is current when it happens.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PageRouterUtils.getInstance().route(0, 1115, getItem(position).shopId);
                    // reportClickEvent is called with row 1 and the list position as the column,
                    // and it adds 1 to the column. Position 0 therefore reports "1-1".
                    reportClickEvent("favoriten","reclllsdn",1,position,getItem(position).skus.get(0),"c");

                }
            });
            holder.shopIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PageRouterUtils.getInstance().route(0, 1115, getItem(position).shopId);
                    reportClickEvent("favoriten","reclllsdn",1,position,getItem(position).skus.get(0),"p");

                }
            });
            Meteor.with(activity)
            .loadImage(group.skus.get(0).getDisplayKey(),holder.goodsImage1, R.drawable.default_backgroud);
            Meteor.with(activity)
            .loadImage(group.skus.get(1).getDisplayKey(),holder.goodsImage2, R.drawable.default_backgroud);
            Meteor.with(activity)
            .loadImage(group.skus.get(2).getDisplayKey(),holder.goodsImage3, R.drawable.default_backgroud);
            // Each price text is the price_flag string followed by the sku's price, joined with no
            // separator.
            holder.image1Price.setText(activity.getString(R.string.price_flag)+group.skus.get(0).getPrice());
            holder.image2Price.setText(activity.getString(R.string.price_flag)+group.skus.get(1).getPrice());
            holder.image3Price.setText(activity.getString(R.string.price_flag)+group.skus.get(2).getPrice());
            holder.image1Layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    routeItem(getItem(position).skus.get(0));
                    // The list position is passed as the row and the product index as the column;
                    // reportClick adds 1 to both, so the second product of the first row reports
                    // "1-2".
                    reportClick("favoriten","reclllsdn",position,0,getItem(position).skus.get(0),"p");
                }
            });
            holder.image2Layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    routeItem(getItem(position).skus.get(1));
                    reportClick("favoriten","reclllsdn",position,1,getItem(position).skus.get(1),"p");
                }
            });
            holder.image3Layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    routeItem(getItem(position).skus.get(2));
                    reportClick("favoriten","reclllsdn",position,2,getItem(position).skus.get(2),"p");
                }
            });
            // exposure is only reported while this adapter's tab is the one shown
            if(activity.getCurrentTab() == getMode()){
                // All three products of a group are sent each time a row is bound on the matching
                // tab, and reportExposure drops those already sent.
                for(int i = 0; i<3 ; i++){
                    reportExposure(position,i,group.skus.get(i));
                }
            }
        }
        return view;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A null list is ignored and the current items remain; otherwise the given list is used as is
     * and the view is refreshed.
     */
    public void setItems(List<ShopSkuGroup> items){
        if(items != null){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds an underscore-joined string and sends it as a recommendation click. The row is not
     * incremented but the column is. For row 1, column 2 and type "c" it gives
     * "favoriten_none_reclllsdn_1-3_c_", then the vendor id, "none" and the handwork value.
     */
    public static void reportClickEvent(String pageType,String module,int row,int cloumn,
            SugGoodsInfo sugGoodsInfo,String skuType) {
        StringBuffer param=new StringBuffer();
        param.append(pageType).append("_").append("none").append("_")
        .append(module).append("_").append(row).append("-")
        .append(cloumn + 1).append("_").append(skuType).append("_")
        .append(sugGoodsInfo.getVendorId()).append("_")
        .append("none").append("_").append(sugGoodsInfo.getHandwork());
        StatisticsTools.customEvent("recommendation","click", param.toString());
    }

    private void routeItem(SugGoodsInfo info){
        this.routeStore(activity, info.getSugGoodsCode(), info.getVendorId(),
                info.getShopCode(), info.getSupplierCode(), info.getProductType());
    }

    /**
     * Product types "3" and "5" share one rule and differ only in the last flag, "1" or "2". Types
     * "4" and "6" pass flag "2", and any other type passes "0". For those last two branches the id
     * is the shop code if present, otherwise mCatentryId.
     */
    public static void routeStore(SuningActivity activity, String commdityCode, String mCatentryId, String shopCode, String supplierCode, String productType) {
        ActivityNavigator activityNavigator = new ActivityNavigator(activity);
        if("3".equals(productType)){
            String shopCatentryId = "";
            // The catalog id is the supplier code if present, otherwise mCatentryId. If both are
            // empty and the shop code is also empty, nothing opens. If the shop code is empty, the
            // catalog id takes its place; if both are present, both are passed.
            if(!TextUtils.isEmpty(supplierCode)){
                shopCatentryId = supplierCode;
            }else{
                shopCatentryId = mCatentryId;
            }
            if(TextUtils.isEmpty(shopCatentryId)){
                if(!TextUtils.isEmpty(shopCode)){
                    activityNavigator.openGoodsDetailByProduct(shopCode, commdityCode,
                            "", "", "1");
                }
            }else{
                if(TextUtils.isEmpty(shopCode)){
                    activityNavigator.openGoodsDetailByProduct(shopCatentryId, commdityCode,
                            "", "", "1");
                }else{
                    activityNavigator.openGoodsDetailByProduct(shopCode, commdityCode,
                            shopCatentryId, "", "1");
                }
            }
        } else if ("4".equals(productType) || "6".equals(productType)) {
            String shopId = "";
            if (!TextUtils.isEmpty(shopCode)) {
                shopId = shopCode;
            } else {
                shopId = mCatentryId;
            }
            activityNavigator.openGoodsDetailByProduct(shopId, commdityCode,
                    "", "", "2");
        } else if ("5".equals(productType)) {
            String shopCatentryId = "";
            if(!TextUtils.isEmpty(supplierCode)){
                shopCatentryId = supplierCode;
            }else{
                shopCatentryId = mCatentryId;
            }
            if(TextUtils.isEmpty(shopCatentryId)){
                if(!TextUtils.isEmpty(shopCode)){
                    activityNavigator.openGoodsDetailByProduct(shopCode, commdityCode,
                            "", "", "2");
                }
            }else{
                if(TextUtils.isEmpty(shopCode)){
                    activityNavigator.openGoodsDetailByProduct(shopCatentryId, commdityCode,
                            "", "", "2");
                }else{
                    activityNavigator.openGoodsDetailByProduct(shopCode, commdityCode,
                            shopCatentryId, "", "2");
                }
            }
        } else {
            String shopId = "";
            if (!TextUtils.isEmpty(shopCode)) {
                shopId = shopCode;
            } else {
                shopId = mCatentryId;
            }
            activityNavigator.openGoodsDetailByProduct(shopId, commdityCode,
                    "", "", "0");
        }
    }

    /**
     * A linear scan by goods code keeps each product to one exposure event for this adapter's
     * lifetime. Row and column are both shifted by 1, so position 0 and index 2 give
     * "favoriten_reclllsdn_1-3_", followed by the vendor id, the goods code and the handwork
     * value.
     */
    private void reportExposure(int row,int cloumn,SugGoodsInfo sugGoodsInfo){
        for ( int i = 0; i < exposedItems.size(); i++) {
            if(sugGoodsInfo.getSugGoodsCode().equals(exposedItems.get(i).getSugGoodsCode())){
                return;
            }
        }
        exposedItems.add(sugGoodsInfo);
        String storeId = sugGoodsInfo.getSugGoodsCode();
        StatisticsTools.customEvent("exposure","expvalue", "favoriten"+"_"+"reclllsdn"
                +"_"+(row + 1) +"-"+(cloumn + 1) +"_"+ sugGoodsInfo.getVendorId() +"_"+ storeId+"_"+sugGoodsInfo.getHandwork());
    }
    /**
     * Unlike reportClickEvent, this adds 1 to the row and puts the goods code where that method
     * writes "none". Both send the same event name.
     */
    public static void reportClick(String pageType,String module,int row,int cloumn,
            SugGoodsInfo sugGoodsInfo,String skuType){
        String storeId = sugGoodsInfo.getSugGoodsCode();
        StringBuffer param=new StringBuffer();
        param.append(pageType).append("_").append("none").append("_").append(module).append("_").append(row + 1).append("-")
        .append(cloumn + 1).append("_").append(skuType).append("_").append(sugGoodsInfo.getVendorId()).append("_")
        .append(storeId).append("_").append(sugGoodsInfo.getHandwork());
        StatisticsTools.customEvent("recommendation","click", param.toString());
    }
    /**
     * Holds the row's views so a recycled row skips the findViewById lookups; it is stored as the
     * row view's tag.
     */
    class RecommendHolder{
        public HeaderImageView shopIcon;
        public TextView shopName;
        public LinearLayout image1Layout;
        public ImageView goodsImage1;
        public TextView image1Price;
        public LinearLayout image2Layout;
        public ImageView goodsImage2;
        public TextView image2Price;
        public LinearLayout image3Layout;
        public ImageView goodsImage3;
        public TextView image3Price;
    }
}

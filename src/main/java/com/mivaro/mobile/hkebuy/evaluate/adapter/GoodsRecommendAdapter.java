/*
 * Lists recommended goods with image, name and price, and logs an exposure statistic each time a
 * row is bound. On a tap it logs a click statistic and opens the goods detail page. The static
 * openGoodsDetail picks the ActivityNavigator arguments from the product type and whichever shop,
 * supplier or vendor code is present.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecommendAdapter extends BaseAdapter {

	private SuningActivity activity;

	public GoodsRecommendAdapter(SuningActivity activity) {
		this.activity = activity;
		// Starts with an empty list so getCount works before setItems is called; setItems ignores
		// null to keep that.
		items = new ArrayList<SuggestedGoods>();
	}
	
	/**
	 * Builds an underscore-joined value from fixed tags, the 1-based slot, supplier code, goods
	 * code and handwork, e.g. position 0 yields the part "1-1". The value is logged and sent as an
	 * "exposure" custom event.
	 */
	private void reportExposure(int position, SuggestedGoods goods){
        String ts = goods.getSugGoodsCode();
        StringBuilder builder = new StringBuilder();
        builder.append("beeval").append("_").append("recbeeval").append("_").append("1-").append(position + 1).append("_")
                .append(goods.getSupplierCode()).append("_").append(ts).append("_")
                .append(goods.getHandwork());
        SuningLog.e(this, builder.toString());
        StatisticsTools.customEvent("exposure", "expvalue", builder.toString());
	}
	
	/**
	 * Falls back to the application instance when no activity was given, so inflation still has a
	 * context.
	 */
	private Context getDisplayContext() {
		if (activity != null) {
            return activity;
        }
		return SuningApplication.getInstance();
	}
	
	class RecommendViewHolder {
		public ImageView image;
		public TextView nameView;
		public TextView priceView;
	}

	private List<SuggestedGoods> items;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SuggestedGoods getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder;
		if (convertView == null) {
			holder = new RecommendViewHolder();
			convertView = LayoutInflater.from(getDisplayContext()).inflate(
					R.layout.list_item_comment_recomand, null, false);
			holder.image = (ImageView) convertView.findViewById(R.id.recomand_product_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.recomand_product_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.recomand_product_price);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		
		final SuggestedGoods goods = getItem(position);
		holder.nameView.setText(goods.getSugGoodsName());
		// Without an activity the price is left blank, since the price flag string is read through
		// it.
		holder.priceView.setText(null == activity ? "" : activity.getString(R.string.price_flag) + goods.getPrice());
		Meteor.with(this.activity).loadImage(goods.getDisplayKey(), holder.image);
		// Runs on every bind, so a row scrolled back into view is reported again.
		reportExposure(position, goods);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up again at click time from the captured position.
				reportRecommendClick(position, getItem(position));
				openItem(getItem(position));
			}
		});
		return convertView;
	}

	public void setItems(List<SuggestedGoods> items) {
		if (items != null) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same layout as reportExposure with extra "none" and "p" fields, sent as a "recommendation"
	 * event.
	 */
	private void reportRecommendClick(int position, SuggestedGoods goods){
        String ts = goods.getSugGoodsCode();
        StringBuilder builder = new StringBuilder();
        builder.append("beeval").append("_").append("none").append("_").append("recbeeval").append("_").append("1-").append(position + 1).append("_")
                .append("p").append("_").append(goods.getSupplierCode()).append("_").append(ts).append("_")
                .append(goods.getHandwork());
		SuningLog.e(this, builder.toString());
        StatisticsTools.customEvent("recommendation", "recvalue", builder.toString());
	}
	private void openItem(SuggestedGoods item) {
		openGoodsDetail(activity, item.getSugGoodsCode(), item.getVendorId(), item.getShopCode(), item.getSupplierCode(), item.getProductType());
	}

	/**
	 * Types "3" and "5" prefer supplierCode over vendorId as the shop category; if both are empty
	 * they open only when shopCode is set, and otherwise nothing happens. With a category,
	 * shopCode goes first and the category third, or the category goes first when shopCode is
	 * empty. Types "4" and "6" and all other types pass shopCode, or vendorId when it is empty.
	 * The last argument is "1" for type 3, "2" for types 4, 5 and 6, and "0" otherwise.
	 */
	public static void openGoodsDetail(SuningActivity activity, String sugGoodsCode, String vendorId, String shopCode, String supplierCode, String productType) {
		ActivityNavigator navigator = new ActivityNavigator(activity);
		if ("3".equals(productType)) {
			String shopCat = TextUtils.isEmpty(supplierCode) ? vendorId : supplierCode;
			if (TextUtils.isEmpty(shopCat)) {
				if (!TextUtils.isEmpty(shopCode)) {
					navigator.openGoodsDetailByProduct(shopCode, sugGoodsCode, "", "", "1");
				}
			} else {
				if (TextUtils.isEmpty(shopCode)) {
					navigator.openGoodsDetailByProduct(shopCat, sugGoodsCode, "", "", "1");
				} else {
					navigator.openGoodsDetailByProduct(shopCode, sugGoodsCode, shopCat, "", "1");
				}
			}
		} else if ("4".equals(productType) || "6".equals(productType)) {
			navigator.openGoodsDetailByProduct(TextUtils.isEmpty(shopCode) ? vendorId : shopCode, sugGoodsCode, "", "", "2");
		
		} else if("5".equals(productType)) {
			String shopCat = TextUtils.isEmpty(supplierCode) ? vendorId : supplierCode;
			if (TextUtils.isEmpty(shopCat)) {
				if (!TextUtils.isEmpty(shopCode)) {
					navigator.openGoodsDetailByProduct(shopCode, sugGoodsCode, "", "", "2");
				}
			} else {
				// E.g. type "5" with empty supplierCode, vendorId set and shopCode set opens with
				// shopCode, the goods code and vendorId, flag "2".
				if (TextUtils.isEmpty(shopCode)) {
					navigator.openGoodsDetailByProduct(shopCat, sugGoodsCode, "", "", "2");
				} else {
					navigator.openGoodsDetailByProduct(shopCode, sugGoodsCode, shopCat, "", "2");
				}
			}
		}else {
			navigator.openGoodsDetailByProduct(TextUtils.isEmpty(shopCode) ? vendorId : shopCode, sugGoodsCode, "", "", "0");
		}
	}
}

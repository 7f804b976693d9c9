/*
 * Shows up to three products of one shop in three fixed slots and opens a product's detail page on
 * tap. setProductData stores the shop, its goods list, the search keyword and the shop's list
 * position. It then fills each used slot through showProduct, which loads the image and sets a
 * price text with smaller decimals. A tap maps the slot's layout to index 0, 1 or 2, opens the
 * goods detail with a padded shop code and sends click statistics built from the keyword, shop
 * position, slot and part number. Taps do nothing until setProductData has supplied a list long
 * enough for that slot.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.ShopInfo;
import com.mivaro.mobile.hkebuy.display.search.model.ShopInfo.ShopGoodsDetail;
import com.mivaro.mobile.hkebuy.display.search.util.ImageUrlUtil;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

/**
 * 宝贝墙布局——商品布局
 * 
 */
public class ShopProductView extends FrameLayout implements View.OnClickListener {

	private ImageView mImgProduct1;
	private ImageView mImgProduct2;
	private ImageView mImgProduct3;
	private TextView mTvPrice1;
	private TextView mTvPrice2;
	private TextView mTvPrice3;
	private LinearLayout mLayout1;
	private LinearLayout mLayout2;
	private LinearLayout mLayout3;

	/**
	 * Zero-based index of this shop in its list, used only in the click statistics.
	 */
	private int mShopPosition;
	private List<ShopGoodsDetail> mProductList;
	private ShopInfo mShopModel;
	private String mKeyWord;
	private Context mContext;

	public ShopProductView(Context context) {
		super(context);
		init(context);
	}

	public ShopProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShopProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_shop_product, this);
		initView();
	}

	private void initView() {
		mLayout1 = (LinearLayout) findViewById(R.id.layout_shop_product1);
		mLayout2 = (LinearLayout) findViewById(R.id.layout_shop_product2);
		mLayout3 = (LinearLayout) findViewById(R.id.layout_shop_product3);
		mImgProduct1 = (ImageView) findViewById(R.id.img_shop_product1);
		mImgProduct2 = (ImageView) findViewById(R.id.img_shop_product2);
		mImgProduct3 = (ImageView) findViewById(R.id.img_shop_product3);
		mTvPrice1 = (TextView) findViewById(R.id.tv_shop_price1);
		mTvPrice2 = (TextView) findViewById(R.id.tv_shop_price2);
		mTvPrice3 = (TextView) findViewById(R.id.tv_shop_price3);

		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
		mLayout3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_shop_product1:
			toProductDetail(0);
			break;
		case R.id.layout_shop_product2:
			toProductDetail(1);
			break;
		case R.id.layout_shop_product3:
			toProductDetail(2);
			break;
		}
	}

	/**跳转到商品详情页*/
	private void toProductDetail(int position) {
		// A tap on a slot with no product is ignored, for example slot index 2 when the shop has
		// two goods, and so is any tap before setProductData has run.
		if (null == mProductList || mProductList.isEmpty() || position >= mProductList.size()) {
			return;
		}

		ShopGoodsDetail product = mProductList.get(position);
		//跳转到商品详情页
		ActivityNavigator navigator = new ActivityNavigator(mContext);
		// An 8-character shop id gets "00" prepended and becomes 10 characters, for example
		// "12345678" becomes "0012345678"; other lengths pass unchanged. Only the detail page and
		// the statistics use this code, while image urls use the raw id.
		String shopCode = mShopModel.shopId;

		//8位店铺编码前补"00"
		if (!TextUtils.isEmpty(shopCode) && shopCode.length() == 8) {
			shopCode = "00" + shopCode;
		}

		navigator.openGoodsDetail(shopCode, product.partNumber);

		//统计
		String trace = "" + (mShopPosition + 1231104) + (position + 1);
		// Keyword k, shop position 0 and slot index 2 give "storePage_k_pro_0103_" followed by the
		// shop code, an underscore and the part number.
		String pageAssemPos = "storePage_" + mKeyWord + "_pro_" + getProductPos(position) + "_"
				+ shopCode + "_" + product.partNumber;
		// The trace is the numeric sum first, with the slot number then appended as text: shop
		// position 2 and slot index 0 give 1231106 followed by 1, so "12311061".
		SearchStatUtil.trackClick(trace, pageAssemPos);
	}

	/**
	 * 获取商品点击位置
	 */
	private String getProductPos(int index) {
		StringBuilder pos = new StringBuilder();
		// The one-based shop number is padded to two digits, then "0" and the slot number follow:
		// position 0 with index 2 gives "0103", and position 11 with index 0 gives "1201". Slot
		// numbers run from 1 to 3, so the slot part is always two characters.
		if (mShopPosition < 9) {
			pos.append("0").append(mShopPosition + 1);
		} else {
			pos.append(mShopPosition + 1);
		}
		pos.append("0").append(index + 1);
		return pos.toString();
	}

	/**设置具体的数据，最多展示三个商品*/
	public void setProductData(ShopInfo shop, String keyWord, int position) {
		// shop.goodsDetails must be non-null because its size is read. The list is kept by
		// reference, so toProductDetail later indexes this same list.
		mShopModel = shop;
		List<ShopGoodsDetail> productList = shop.goodsDetails;
		mProductList = productList;
		mKeyWord = keyWord;
		mShopPosition = position;
		int size = productList.size();
		// INVISIBLE keeps the space of empty slots, so the shown products stay in their columns. A
		// size of 0 changes no slot and leaves the earlier views as they were; above 3 shows the first three.
		if (size == 1) {
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.INVISIBLE);
			mLayout3.setVisibility(View.INVISIBLE);
			showProduct(productList.get(0), mImgProduct1, mTvPrice1);
		} else if (size == 2) {
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.VISIBLE);
			mLayout3.setVisibility(View.INVISIBLE);
			showProduct(productList.get(0), mImgProduct1, mTvPrice1);
			showProduct(productList.get(1), mImgProduct2, mTvPrice2);
		} else if (size >= 3) {
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.VISIBLE);
			mLayout3.setVisibility(View.VISIBLE);
			showProduct(productList.get(0), mImgProduct1, mTvPrice1);
			showProduct(productList.get(1), mImgProduct2, mTvPrice2);
			showProduct(productList.get(2), mImgProduct3, mTvPrice3);
		}
	}

	private void showProduct(ShopGoodsDetail model, ImageView img, TextView tvPrice) {
		// The image url is built from the raw shopId, not the padded code used on tap.
		String url = ImageUrlUtil.buildImageUrlByNetwork(model.partNumber, mShopModel.shopId, model.picVersion);
		Meteor.with(mContext).loadImage(url, img, R.drawable.default_background_small);

		showPriceText(model.price, tvPrice);
	}

	/**
	 * 展示价格：数字价格的整数部分用大字号，小数部分用小字号
	 */
	private void showPriceText(String price, TextView tvPrice) {
		// A null or empty price clears the text but leaves the earlier colour.
		if (!TextUtils.isEmpty(price)) {
			try {
				//价格文本
				tvPrice.setTextColor(Color.parseColor("#fa4b4b"));
				//进行是否是数字类型判断防止转型异常
				if (TextUtils.isDigitsOnly(price.replace(".", ""))) {
					// Dots were removed before the digit check, so "12.50" reaches here, while
					// "-1" or "1,200" take the plain branch.
					price = StringFormatUtil.formatPrice(price);
					String title = StringFormatUtil.getString(R.string.act_search_price_flag) + price;
					//整数部分与小数部分的分界
					int dotIndex = title.indexOf(".");
					// If the formatted text has no dot, dotIndex is -1 and setSpan throws, so the
					// catch shows the plain prefixed price instead.
					SpannableString spanStr = new SpannableString(title);
					//大的样式
					AbsoluteSizeSpan spanIntegerPart = new AbsoluteSizeSpan(
							DimenUtils.sp2px(SuningApplication.getInstance(), 14.0F));
					// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The sp sizes are turned into pixels
					// for AbsoluteSizeSpan. Everything before the dot, including the price flag,
					// is drawn at 14sp, and the dot with its decimals at 10sp, so for "12.50" the
					// flag and 12 are large and ".50" is small.
					spanStr.setSpan(spanIntegerPart, 0, dotIndex, 33);
					//改变字体大小，小的样式
					AbsoluteSizeSpan spanString = new AbsoluteSizeSpan(
							DimenUtils.sp2px(SuningApplication.getInstance(), 10.0F));
					spanStr.setSpan(spanString, dotIndex, title.length(), 33);
					tvPrice.setText(spanStr);
				} else {
					tvPrice.setText(PriceSpanUtil.prefixPriceFlag(price));
				}
			} catch (Exception ex) {
				// Any failure while formatting or spanning falls back to the flagged price, which
				// keeps the red colour set above.
				tvPrice.setText(PriceSpanUtil.prefixPriceFlag(price));
			}
		} else {
			tvPrice.setText("");
		}
	}
}

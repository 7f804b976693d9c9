/*
 * Compound price filter with a low and a high price input, each covered by its own hint view that
 * is hidden while the field holds text. showInputPrice must run first: it stores the search params
 * used by the click statistics and the caller's selection map, then fills both fields from the
 * map's first "price" entry. dealInputPrice later reads both fields, puts them in order, writes a
 * "low_high" key back into that same map and rewrites the fields with the ordered values. Editor
 * actions from either field hide the soft keyboard.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.PriceRange;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面——（高级筛选）价格布局，输入最高/最低价
 * 
 */
public class SearchPriceLayout extends FrameLayout {

	private static String TAG = "SearchPriceLayout";

	private EditText mTvLowPrice;// 最低价格
	private EditText mTvHighPrice;// 最高价格
	private TextView mtvHint;
	private TextView mtvHint2;
	private Context mContext;
	/**
	 * Last ordered bounds, where an empty string means that side is open; showInputPrice and
	 * clearInputPrice reset them and dealInputPrice sets them.
	 */
	private String realLowPrice = "", realHighPrice = "";
	private SearchParams mParam;
	/**
	 * Selection map handed in by showInputPrice; dealInputPrice puts the new price key into this
	 * same map object, so the caller sees it there.
	 */
	private Map<String, List<String>> mCheckValue;

	public SearchPriceLayout(Context context) {
		super(context);
		init(context);
	}

	public SearchPriceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchPriceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_new_search_price, this);
		initView();
	}

	private void initView() {
		mTvLowPrice = (EditText) findViewById(R.id.et_new_search_low_price);
		mTvHighPrice = (EditText) findViewById(R.id.et_new_search_high_price);
		mtvHint = (TextView) findViewById(R.id.et_new_search_low_price_hint);
		mtvHint2 = (TextView) findViewById(R.id.et_new_search_low_price_hint2);
		mTvLowPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is checked, so a field holding only spaces counts as empty and
				// its hint shows again; setText calls made elsewhere in this class also pass
				// through here.
				onLowPriceChanged(s.toString().trim());
			}
		});
		mTvHighPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onHighPriceChanged(s.toString().trim());
			}
		});

		mTvLowPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Statistics read mParam, which stays null until showInputPrice has been called.
				SearchStatUtil.trackCategoryClick("", mParam, "filterPage", "price_lowest");
			}
		});
		mTvHighPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchStatUtil.trackCategoryClick("", mParam, "filterPage", "price_highest");
			}
		});

		// One shared listener serves both fields.
		mTvLowPrice.setOnEditorActionListener(editorActionListener);
		mTvHighPrice.setOnEditorActionListener(editorActionListener);
	}

	/**
	 * mtvHint2 covers the high field and mtvHint covers the low one; each is visible exactly when
	 * its field's trimmed text is empty.
	 */
	private void onHighPriceChanged(String newHighPrice) {
		String lowPrice = mTvLowPrice.getText().toString();

		onPriceChanged(lowPrice, newHighPrice);
		if (!TextUtils.isEmpty(newHighPrice)) {
			mtvHint2.setVisibility(View.GONE);
		} else {
			mtvHint2.setVisibility(View.VISIBLE);
		}
	}

	private void onLowPriceChanged(String newLowPrice) {
		String highPrice = mTvHighPrice.getText().toString();

		onPriceChanged(newLowPrice, highPrice);
		if (!TextUtils.isEmpty(newLowPrice)) {
			mtvHint.setVisibility(View.GONE);
		} else {
			mtvHint.setVisibility(View.VISIBLE);
		}
	}

	private void onPriceChanged(String lowPrice, String highPrice) {

		if (!TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
			String price = lowPrice + "_" + highPrice;
		} else if (TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
			String price = "_" + highPrice;
		} else if (TextUtils.isEmpty(highPrice) && !TextUtils.isEmpty(lowPrice)) {
			String price = lowPrice + "_";
		}

	}

	@Override
	public void clearFocus() {
		// Drops focus from both inputs, high field first, rather than from the frame itself.
		mTvHighPrice.clearFocus();
		mTvLowPrice.clearFocus();
	}

	public void clearInputPrice() {
		// setText fires the text watchers, so both hints become visible again; the selection map
		// is not touched here.
		mTvLowPrice.setText("");
		mTvHighPrice.setText("");
		realHighPrice = "";
		realLowPrice = "";
	}

	/**
	 * 处理最低价，最高价之间的关系
	 */
	public List<String> dealInputPrice() {
		String lowPrice = mTvLowPrice.getText().toString().trim();
		String highPrice = mTvHighPrice.getText().toString().trim();
		List<String> priceList = new ArrayList<String>();
		if (!TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
			// Reversed bounds are swapped: low 500 and high 100 give key "100_500", and the fields
			// then show 100 and 500. Equal values keep their order.
			if (Long.parseLong(lowPrice) <= Long.parseLong(highPrice)) {
				String priceKey = lowPrice + "_" + highPrice;
				priceList.add(priceKey);

				realLowPrice = lowPrice;
				realHighPrice = highPrice;
			} else {
				String priceKey = highPrice + "_" + lowPrice;
				priceList.add(priceKey);

				realLowPrice = highPrice;
				realHighPrice = lowPrice;
			}
		} else if (TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
			// Only a high value: a key such as "_300" means no lower bound.
			String priceKey = "_" + highPrice;
			priceList.add(priceKey);

			realLowPrice = "";
			realHighPrice = highPrice;
		} else if (TextUtils.isEmpty(highPrice) && !TextUtils.isEmpty(lowPrice)) {
			// Only a low value: a key such as "200_" means no upper bound.
			String priceKey = lowPrice + "_";
			priceList.add(priceKey);

			realLowPrice = lowPrice;
			realHighPrice = "";
		} else {
			// Both empty: the list stays empty, and because of the isEmpty check below the map's
			// earlier "price" entry is left as it was.
			realLowPrice = "";
			realHighPrice = "";
		}

		// Writing the ordered values back fires the watchers, which update both hints.
		if (!TextUtils.isEmpty(realLowPrice)) {
			mTvLowPrice.setText(realLowPrice);
		} else {
			mTvLowPrice.setText("");

		}
		if (!TextUtils.isEmpty(realHighPrice)) {
			mTvHighPrice.setText(realHighPrice);
		} else {
			mTvHighPrice.setText("");
		}

		// The map is written only when a key was built, so the returned list holds at most one
		// key.
		if (null != mCheckValue && !priceList.isEmpty()) {
			mCheckValue.put("price", priceList);
		}

		return priceList;
	}

	/**
	 * 根据已选的筛选条件，回填价格输入框
	 */
	public void showInputPrice(SearchParams param, Map<String, List<String>> checkValue, List<PriceRange> priceFilter) {
		mParam = param;
		mCheckValue = checkValue;
		realHighPrice = "";
		realLowPrice = "";
		// Only the first "price" entry is parsed. "100_500" splits into low 100 and high 500;
		// "_500" gives ["", "500"], so low stays empty; "200_" drops the trailing empty part and
		// gives ["200"], so only low is set. Any other count of parts leaves both fields empty.
		if (null != mCheckValue && !mCheckValue.isEmpty()) {
			List<String> selectedPrices = mCheckValue.get("price");
			if (null != selectedPrices && !selectedPrices.isEmpty()) {
				String lowPrice = selectedPrices.get(0);
				if (!TextUtils.isEmpty(lowPrice)) {
					String prices[] = lowPrice.split("_");
					if (prices.length == 1) {
						realLowPrice = prices[0];
					} else if (prices.length == 2) {
						realLowPrice = prices[0];
						realHighPrice = prices[1];
					}

				}
			}

		}
		if (!TextUtils.isEmpty(realLowPrice)) {
			mTvLowPrice.setText(realLowPrice);
		} else {
			mTvLowPrice.setText("");
		}

		if (!TextUtils.isEmpty(realHighPrice)) {
			mTvHighPrice.setText(realHighPrice);
		} else {
			mTvHighPrice.setText("");
		}
	}

	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Done, unspecified and none all hide the keyboard through the high-price field,
			// whichever field fired. Returning false leaves the action unconsumed, so the
			// platform's default handling still runs.
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
					|| actionId == EditorInfo.IME_ACTION_NONE) {
				SearchViewUtil.hideKeyboard(mContext, mTvHighPrice);
			}
			return false;
		}
	};

}

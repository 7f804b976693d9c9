/*
 * Price filter panel for channel search: two fields for a lowest and a highest price, plus a grid
 * of preset price ranges. Typing in either field or tapping a preset keeps the grid's selected key
 * in step, written as low_high with either side allowed to be empty. showInputPrice must run
 * first, because it supplies the tracking param, the shared filter map and the presets, and it
 * fills the fields from the map's "price" entry. dealInputPrice later reads the fields back, puts
 * the two bounds in order and writes the result into that same map.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.adapter.PriceRegionAdapter;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchStatistics;
import com.mivaro.mobile.hkebuy.display.search.model.PriceRange;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelSearchPriceLayout extends FrameLayout {
    private Context mContext;
    private EditText mTvLowPrice;
    private EditText mTvHighPrice;
    private EbuyGridView mGridView;
    private PriceRegionAdapter mAdapter;
    /**
     * Last applied bounds, set by showInputPrice and dealInputPrice; an empty string means no
     * bound on that side.
     */
    private String realLowPrice = "";
    private String realHighPrice = "";
    private static String TAG = "ChannelSearchPriceLayout";
    /**
     * Filter map passed to showInputPrice and kept by reference, so the "price" entry that
     * dealInputPrice writes is seen by the caller.
     */
    private Map<String, List<String>> mCheckValue;
    /**
     * Hint over the low-price field, shown only while that field is empty; mtvHint2 does the same
     * for the high field.
     */
    private TextView mtvHint;

    public ChannelSearchPriceLayout(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchPriceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this FrameLayout before initView, because the findViewById
     * lookups need the inflated children.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_channel_search_price, this);
        initView();
    }

    private void initView() {
        mTvLowPrice = (EditText) findViewById(R.id.et_channel_search_low_price);
        mTvHighPrice = (EditText) findViewById(R.id.et_channel_search_high_price);
        mGridView = (EbuyGridView) findViewById(R.id.grid_view_channel_price_select);
        mtvHint = (TextView) findViewById(R.id.et_channel_search_low_price_hint);
        mtvHint2 = (TextView) findViewById(R.id.et_channel_search_low_price_hint2);
        mTvLowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so a field holding only spaces counts as empty and
                // its hint shows again.
                onLowPriceChanged(s.toString().trim());

            }
        });
        mTvHighPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onHighPriceChanged(s.toString().trim());
            }
        });
        // These clicks are only tracked; mParam stays null until showInputPrice has run.
        mTvLowPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStatistics.trackClickWithPrefix(mParam, "filterPage", "price_lowest");
            }
        });
        mTvHighPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStatistics.trackClickWithPrefix(mParam, "filterPage", "price_highest");
            }
        });
        // Both fields share one listener, so pressing done in either field hides the keyboard.
        mTvLowPrice.setOnEditorActionListener(editorActionListener);
        mTvHighPrice.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Tapping a preset fills both fields. Tapping the preset that is already selected clears them,
     * so a tap works as a toggle.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAdapter != null) {
                PriceRange priceRange = mAdapter.getItem(position);
                if (priceRange != null) {

                    String selectedKey = mAdapter.getSelectedKey();
                    if (!TextUtils.isEmpty(selectedKey) && selectedKey.equals(priceRange.range)) {
                        mTvLowPrice.setText("");
                        mTvHighPrice.setText("");
                        mAdapter.setSelectedKey("");
                    } else {
                        // Each setText fires the field watchers, which set a start_end key of
                        // their own; setSelectedKey runs afterwards so the preset's own range key
                        // is the one kept.
                        mTvLowPrice.setText(priceRange.start);
                        mTvHighPrice.setText(priceRange.end);
                        mAdapter.setSelectedKey(priceRange.range);
                    }
                }
                // The position is counted from one, so the first preset logs hotprice_1; the click
                // is tracked even when getItem returns null.
                SearchStatistics.trackClickWithPrefix(mParam, "filterPage", "hotprice_" + (position +1));
            }
        }
    };
    /**
     * Tracking param from showInputPrice, passed to every click event this view records.
     */
    private ChannelSearchParam mParam;

    private void onLowPriceChanged(String lowPrice) {
        onPriceChanged(lowPrice, mTvHighPrice.getText().toString());
        if (!TextUtils.isEmpty(lowPrice)) {
            mtvHint.setVisibility(GONE);
        } else {
            mtvHint.setVisibility(VISIBLE);
        }
    }

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL is the action reported for the Enter key. Returning false lets the field
            // still run its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NONE) {
                SearchViewUtil.hideKeyboard(mContext, mTvHighPrice);
            }
            return false;
        }
    };
    private TextView mtvHint2;

    private void onHighPriceChanged(String highPrice) {
        onPriceChanged(mTvLowPrice.getText().toString(), highPrice);
        if (!TextUtils.isEmpty(highPrice)) {
            mtvHint2.setVisibility(GONE);
        } else {
            mtvHint2.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the key the grid uses for its selection. For example, low 100 and high 500 give
     * 100_500, only high 500 gives _500, only low 100 gives 100_, and both empty give an empty
     * key.
     */
    private void onPriceChanged(String lowPrice, String highPrice) {
        String selectedKey = "";

        if (!TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
            selectedKey = lowPrice + "_" + highPrice;
        } else if (TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
            selectedKey = "_" + highPrice;
        } else if (TextUtils.isEmpty(highPrice) && !TextUtils.isEmpty(lowPrice)) {
            selectedKey = lowPrice + "_";
        }

        // mAdapter is null until showInputPrice has been given presets, so edits made before that
        // change no selection.
        if (mAdapter != null) {
            mAdapter.setSelectedKey(selectedKey);
        }
    }

    /**
     * Clears focus on the two price fields only; FrameLayout's own clearFocus is not called.
     */
    @Override
    public void clearFocus(){
        mTvHighPrice.clearFocus();
        mTvLowPrice.clearFocus();
    }

    /**
     * Empties both fields and both applied bounds; the watchers also reset the grid key to empty
     * and show both hints.
     */
    public void clearInputPrice() {
        mTvLowPrice.setText("");
        mTvHighPrice.setText("");
        realLowPrice = "";
        realHighPrice = "";
    }

    /**
     * 处理输入的价格
     */
    public List<String> dealInputPrice() {

        // When both fields are filled, both must hold text that Long.parseLong accepts, or it
        // throws NumberFormatException; input on one side only is never parsed.
        String inputLowPrice = mTvLowPrice.getText().toString().trim();
        String inputHighPrice = mTvHighPrice.getText().toString().trim();

        List<String> checked = new ArrayList<>();

        if (!TextUtils.isEmpty(inputLowPrice) && !TextUtils.isEmpty(inputHighPrice)) {
            long lowPrice = Long.parseLong(inputLowPrice);
            long highPrice = Long.parseLong(inputHighPrice);
            // Bounds entered in reverse are swapped: low 500 and high 100 give 100_500, with
            // realLowPrice 100 and realHighPrice 500.
            if (lowPrice <= highPrice) {
                checked.add(inputLowPrice + "_" + inputHighPrice);
                realLowPrice = inputLowPrice;
                realHighPrice = inputHighPrice;
            } else {
                checked.add(inputHighPrice + "_" + inputLowPrice);
                realLowPrice = inputHighPrice;
                realHighPrice = inputLowPrice;
            }
        } else if (TextUtils.isEmpty(inputLowPrice) && !TextUtils.isEmpty(inputHighPrice)) {

            checked.add("_" + inputHighPrice);
            realHighPrice = inputHighPrice;
            realLowPrice = "";
        } else if (TextUtils.isEmpty(inputHighPrice) && !TextUtils.isEmpty(inputLowPrice)) {
            checked.add(inputLowPrice + "_");
            realLowPrice = inputLowPrice;
            realHighPrice = "";
        } else {
            // With neither field filled, the returned list stays empty.
            realHighPrice = "";
            realLowPrice = "";
        }
        // Writing the values back shows the ordered, trimmed bounds; setText fires the watchers,
        // which refresh the grid key and the hints.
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
        // An empty result leaves any earlier "price" entry in the map unchanged, while the caller
        // still receives the empty list.
        if (mCheckValue != null && !checked.isEmpty())
            mCheckValue.put("price", checked);
        return checked;
    }

    public void showInputPrice(ChannelSearchParam param, Map<String, List<String>> checkValue, List<PriceRange> rangeList) {
        mParam = param;
        this.mCheckValue = checkValue;
        // With no presets the grid is hidden and mAdapter keeps whatever value it had before.
        if (rangeList != null && !rangeList.isEmpty()) {
            mGridView.setVisibility(VISIBLE);
            mAdapter = new PriceRegionAdapter(mContext, rangeList);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(onItemClickListener);
        } else {
            mGridView.setVisibility(GONE);
        }
        // Both bounds are reset before parsing, so a missing or unusable entry leaves both fields
        // empty.
        realLowPrice = "";
        realHighPrice = "";
        if (mCheckValue != null && !mCheckValue.isEmpty()) {
            List<String> priceList = mCheckValue.get("price");
            if (priceList != null && !priceList.isEmpty()) {
                String price = priceList.get(0);
                if (!TextUtils.isEmpty(price)) {
                    // String.split drops trailing empty parts, so 100_ gives [100] and sets only
                    // the low bound. _500 gives ["", 500], so high is 500 and low stays empty.
                    // 100_500 fills both, and a bare _ gives an empty array, which is ignored.
                    String[] prices = price.split("_");
                    if (prices.length == 1) {
                        realLowPrice = prices[0];
                    } else if (prices.length == 2) {
                        realLowPrice = prices[0];
                        realHighPrice = prices[1];
                    }
                }
            }
        }
        // setText fires the watchers, so the grid key and the hints follow the restored values.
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
}

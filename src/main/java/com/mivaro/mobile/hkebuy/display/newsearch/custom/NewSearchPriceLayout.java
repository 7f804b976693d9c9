/*
 * Edits a price range for search filtering through two EditText fields, each paired with its own
 * hint TextView. Every text change rebuilds a "low_high" keyword for the filter adapter and shows
 * or hides the hint of the field that changed. showInputPrice loads the range from the "price"
 * entry of the caller's check-value map. dealInputPrice reads the range, puts it in order, and
 * writes it back to both the fields and that map, while clearInputPrice and clearFocus reset the
 * fields.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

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

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.PriceRange;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.StubSearchAdapter;
import com.mivaro.mobile.hkebuy.search.stat.SearchStatisticsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 价格区间
 */
public class NewSearchPriceLayout extends FrameLayout{

    private static String TAG = "NewSearchPriceLayout";
    private Context mContext;

    private EditText mTvLowPrice;
    private EditText mTvHighPrice;
    private TextView mtvHint, mtvHint2;

    private StubSearchAdapter mAdapter;
    /**
     * Last range loaded or normalized, kept as the typed strings; an empty string means no bound
     * on that side.
     */
    private String realLowPrice = "";
    private String realHighPrice = "";

    /**
     * The caller's map, kept by reference, so dealInputPrice writes the "price" entry straight
     * into it.
     */
    private Map<String,List<String>> mCheckValue;
    private SearchParams mParam;

    public NewSearchPriceLayout(Context context) {
        super(context);
        init(context);
    }

    public NewSearchPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSearchPriceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_price, this);
        initView();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mAdapter != null){
                mAdapter.getItem(position);
            }
            SearchViewUtil.hideKeyboard(mContext, mTvLowPrice);
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Hides the keyboard for done, unspecified or no action; returning false still lets
            // the field run its default handling of the action.
            if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_NONE){
                SearchViewUtil.hideKeyboard(mContext, mTvHighPrice);
            }
            return false;
        }
    };

    private void initView(){
        mTvLowPrice = (EditText) findViewById(R.id.et_new_search_low_price);
        mTvHighPrice = (EditText) findViewById(R.id.et_new_search_high_price);
        mtvHint = (TextView) findViewById(R.id.et_new_search_low_price_hint);
        mtvHint2 = (TextView) findViewById(R.id.et_new_search_low_price_hint2);

        mTvLowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before use, so a field holding only spaces counts as empty; each watcher
                // also reads the other field so both bounds feed the filter.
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

        mTvLowPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mParam stays null until showInputPrice has run.
                SearchStatisticsReporter.reportHexinClickWithPrefix("", mParam, "newfilterPage", "price_lowest");
            }
        });

        mTvHighPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStatisticsReporter.reportHexinClickWithPrefix("", mParam, "newfilterPage", "price_highest");
            }
        });

        mTvLowPrice.setOnEditorActionListener(editorActionListener);
        mTvHighPrice.setOnEditorActionListener(editorActionListener);

    }

    /**
     * For example, low "100" with an empty high field gives the filter keyword "100_" and hides
     * the low hint.
     */
    private void onLowPriceChanged(String lowPrice){
        String highPrice = mTvHighPrice.getText().toString();
        onPriceChanged(lowPrice, highPrice);
        if(!TextUtils.isEmpty(lowPrice)){
            mtvHint.setVisibility(GONE);
        }else{
            mtvHint.setVisibility(VISIBLE);
        }
    }

    private void onHighPriceChanged(String highPrice){
        String lowPrice = mTvLowPrice.getText().toString();
        onPriceChanged(lowPrice, highPrice);
        if(!TextUtils.isEmpty(highPrice)){
            mtvHint2.setVisibility(GONE);
        }else{
            mtvHint2.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds "low_high", omitting an empty side but keeping the underscore: "100" and "500" give
     * "100_500", "" and "500" give "_500", and two empty fields give "", which still goes to the
     * adapter. No ordering happens here; dealInputPrice does the swap.
     */
    private void onPriceChanged(String lowPrice, String highPrice){
        String filterKeyword = "";
        if(!TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)){
            filterKeyword = lowPrice + "_" +highPrice;
        }else if(TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)){
            filterKeyword = "_" + highPrice;
        }else if(TextUtils.isEmpty(highPrice) && !TextUtils.isEmpty(lowPrice)){
            filterKeyword = lowPrice + "_";
        }

        if(mAdapter != null){
            mAdapter.filterByKeyword(filterKeyword);
        }
    }

    public void showInputPrice(SearchParams params, Map<String,List<String>> checkValue, List<PriceRange> priceList){
        this.mParam = params;
        this.mCheckValue = checkValue;

        // Both stored values are cleared first, so a missing or malformed entry leaves both fields
        // empty; only the first string of the "price" list is read.
        realHighPrice = "";
        realLowPrice = "";

        if(mCheckValue != null && !mCheckValue.isEmpty()){
            List<String> priceStringList = mCheckValue.get("price");
            if(priceStringList != null && !priceStringList.isEmpty()){
                String priceString = priceStringList.get(0);
                if(!TextUtils.isEmpty(priceString)){
                    // split drops trailing empty strings: "100_500" gives low 100 and high 500,
                    // "100_" gives one element and so low 100, and "_500" gives an empty low and
                    // high 500. Any other count, such as "1_2_3", leaves both values empty.
                    String[] priceArray = priceString.split("_");
                    if(priceArray.length == 1){
                        realLowPrice = priceArray[0];
                    }else if(priceArray.length == 2){
                        realLowPrice = priceArray[0];
                        realHighPrice = priceArray[1];
                    }
                }
            }
        }

        if(!TextUtils.isEmpty(realLowPrice)){
            // setText fires the text watchers, so the hints and the filter follow the loaded
            // values.
            mTvLowPrice.setText(realLowPrice);
        }else{
            mTvLowPrice.setText("");
        }

        if(!TextUtils.isEmpty(realHighPrice)){
            mTvHighPrice.setText(realHighPrice);
        }else{
            mTvHighPrice.setText("");
        }
    }

    /**
     * Returns a one-element list in "low_high" form, or an empty list when both fields are blank.
     */
    public List<String> dealInputPrice() {
        String lowPrice = mTvLowPrice.getText().toString().trim();
        String highPrice = mTvHighPrice.getText().toString().trim();

        List<String> priceList = new ArrayList<String>();

        if(!TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)){
            // 两个大小交换
            long lowPriceDigit = Long.parseLong(lowPrice);
            // Long.parseLong throws NumberFormatException for text that is not a whole number
            // within long range, such as "12.5"; the exception reaches the caller before any field
            // or map is changed.
            long highPriceDigit = Long.parseLong(highPrice);

            // Reversed bounds are swapped: low "800" and high "200" give "200_800", and the fields
            // then show 200 and 800.
            if(lowPriceDigit <= highPriceDigit){
                priceList.add(lowPrice + "_" + highPrice);
                realLowPrice = lowPrice;
                realHighPrice = highPrice;
            }else{
                priceList.add(highPrice + "_" + lowPrice);
                realLowPrice = highPrice;
                realHighPrice = lowPrice;
            }

        }else if(TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)){
            priceList.add("_" + highPrice);
            realHighPrice = highPrice;
            realLowPrice = "";
        }else if(TextUtils.isEmpty(highPrice) && !TextUtils.isEmpty(lowPrice)){
            priceList.add(lowPrice + "_");
            realLowPrice = lowPrice;
            realHighPrice = "";
        }else{
            realHighPrice = "";
            realLowPrice = "";
        }

        // The normalized values are written back so the fields show the ordered, trimmed range;
        // this fires the watchers again.
        if(!TextUtils.isEmpty(realLowPrice)){
            mTvLowPrice.setText(realLowPrice);
        }else{
            mTvLowPrice.setText("");
        }

        if(!TextUtils.isEmpty(realHighPrice)){
            mTvHighPrice.setText(realHighPrice);
        }else{
            mTvHighPrice.setText("");
        }

        // The map entry is replaced only when at least one bound was entered; with both fields
        // blank, any existing "price" entry stays in the map.
        if(mCheckValue != null){
            if(!priceList.isEmpty()){
                mCheckValue.put("price", priceList);
            }
        }

        return priceList;
    }


    /**
     * Resets only the fields and the stored values, and leaves the "price" entry in mCheckValue
     * untouched; the watchers fire with empty text and bring both hints back.
     */
    public void clearInputPrice(){
        mTvLowPrice.setText("");
        mTvHighPrice.setText("");
        realHighPrice = "";
        realLowPrice = "";
    }

    /**
     * Clears focus from the two price fields only; super.clearFocus is not called.
     */
    @Override
    public void clearFocus(){
        mTvHighPrice.clearFocus();
        mTvLowPrice.clearFocus();
    }

}

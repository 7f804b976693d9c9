/*
 * bind stores the activity, makes this object the click listener for the search area and the
 * capture button, and fills the search text with the default hot word when there is one. A click
 * on the search area opens SearchActivity with extra fromType "0". A click on the capture button
 * opens the capture scan through ActivityNavigator and logs click event "840799". bind must run
 * before any click, because both actions use the stored activity.
 */
package com.mivaro.mobile.hkebuy.display.category.helper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.statistics.StatisticsTools;

public class CategorySearchBar implements View.OnClickListener {
    private SuningActivity activity;

    private ImageView captureButton;

    public void bind(SuningActivity activity, View rootView) {
        this.activity = activity;
        rootView.findViewById(R.id.search_edit_layout).setOnClickListener(this);
        TextView searchEdit = (TextView) rootView.findViewById(R.id.search_edit_text);
        captureButton = (ImageView) rootView.findViewById(R.id.img_category_search_capture);
        captureButton.setOnClickListener(this);
        // defaultHotWord is a static field of SearchActivity. When it is null or its word is
        // empty, the text view keeps the text it already had.
        WordItem hotWordItem = SearchActivity.defaultHotWord;
        String hotWordText = "";
        if (hotWordItem != null) {
            hotWordText = hotWordItem.word;
        }
        if (!TextUtils.isEmpty(hotWordText)) {
            searchEdit.setText(hotWordText);
        }
        setup();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_edit_layout) {// 搜索栏
            openSearch();
        } else if (view.getId() == R.id.img_category_search_capture) {// 拍照识别
            new ActivityNavigator(activity).openCaptureScan(true);
            StatisticsTools.setClickEvent("840799");
        }
    }

    private void setup() {
    }

    private void openSearch() {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("fromType", "0");
        activity.startActivity(intent);
    }
}

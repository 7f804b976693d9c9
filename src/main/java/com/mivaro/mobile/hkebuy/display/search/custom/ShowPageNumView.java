/*
 * Sets a single centred TextView to the current page over the page count worked out from the
 * result's goods count.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.display.search.adapter.SearchResultAdapter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchResult;

/**
 * The page badge of the search results: "current/total", ten goods a page.
 */
public class ShowPageNumView extends LinearLayout {

    private final TextView pageText;

    public ShowPageNumView(Context context) {
        this(context, null);
    }

    public ShowPageNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        pageText = new TextView(context);
        addView(pageText);
    }

    public void updatePage(int page, SearchResult result, SearchResultAdapter adapter) {
        // Rounds up, so 25 goods give (25 + 9) / 10 = 3 pages; a null result gives 0. The adapter
        // is not read.
        int total = result == null ? 0 : (result.goodsCount + 9) / 10;
        // The total never shows below the current page, so page 2 with 0 goods reads "2/2".
        pageText.setText(page + "/" + Math.max(total, page));
    }
}

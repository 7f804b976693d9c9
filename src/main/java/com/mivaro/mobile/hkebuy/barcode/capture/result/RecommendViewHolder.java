/*
 * Holds the keyword grid of a recommendation row, looked up once by id so CaptureResultAdapter can
 * attach a keyword adapter and click listener to it.
 */
package com.mivaro.mobile.hkebuy.barcode.capture.result;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.custom.CaptureViewHolder;
import com.mivaro.mobile.hkebuy.display.search.custom.NoScrollGridView;

public class RecommendViewHolder extends CaptureViewHolder {

    public NoScrollGridView keywordGrid;

    public RecommendViewHolder(int type, View itemView) {
        super(type, itemView);
        keywordGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_view_capture_recommend_word);
    }
}

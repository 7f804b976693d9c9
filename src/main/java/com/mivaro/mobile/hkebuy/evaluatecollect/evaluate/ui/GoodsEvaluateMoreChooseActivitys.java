/*
 * Shows a list of ReviewCategory tags, received in the "list_more_tag" extra, in a ListView
 * through RadioGroupAdapter. It hands the same list back under "more_tag" with result code 12. The
 * header confirm action, the header back button and the hardware back key all go through
 * finishWithResult, so each of these exits returns the list. If the incoming list is null or
 * empty, the activity calls finish at once.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.RadioGroupAdapter;
import com.mivaro.mobile.hkebuy.review.ReviewCategory;

import java.util.ArrayList;

public class GoodsEvaluateMoreChooseActivitys extends SuningActivity {

    private ListView tagList;
    /**
     * Replaced in readTags by the list from the intent.
     */
    private ArrayList<ReviewCategory> selectedTags = new ArrayList<ReviewCategory>();
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult();
        }
    };

    @Override
    public String getStatisticsTitle() {
        return null;
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("more_tag", selectedTags);
        // The caller receives result code 12, not a standard result code.
        setResult(12, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish() inside readTags does not stop onCreate, so the layout and list are
        // still set up before the activity closes.
        readTags();
        setContentView(R.layout.activity_order_evaluate_more, true);
        initViews();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder headerBuilder) {
        super.onCreateHeader(headerBuilder);
        headerBuilder.addTextAction("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        }).setTextColor(ContextCompat.getColor(this, R.color.color_ff6600));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the list as a result instead of plainly cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return false;
    }

    private void readTags() {
        Intent intent = getIntent();
        selectedTags = (ArrayList<ReviewCategory>) intent.getSerializableExtra("list_more_tag");
        if (selectedTags == null || selectedTags.size() == 0) {
            finish();
        }
    }

    private void setupList() {
        // Header back uses the same listener as the confirm action, so it also returns the list.
        setHeaderBackClickListener(confirmClickListener);
        RadioGroupAdapter adapter = new RadioGroupAdapter(this, selectedTags);
        tagList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void initViews() {
        setHeaderTitle(R.string.new_evalute_more_title);
        setSatelliteMenuVisible(false);
        tagList = (ListView) findViewById(R.id.lv_evaluate_more);
        setupList();
    }
}

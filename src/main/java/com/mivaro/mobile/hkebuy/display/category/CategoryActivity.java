/*
 * Hosts a single CategoryFragment for the category id "999999" inside the activity's container
 * layout. It forwards pause and resume to that fragment as hide and show events, and switches off
 * the activity's own page statistics.
 */
package com.mivaro.mobile.hkebuy.display.category;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;

public class CategoryActivity extends SuningActivity {
    private CategoryFragment categoryFragment;
    /**
     * Set on pause so that onResume calls onShow only after a real pause, and not on the first
     * resume after onCreate.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_category);
        addCategoryFragment();
    }

    private void addCategoryFragment() {
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        this.categoryFragment = new CategoryFragment();
        // The id is set before the commit, so the fragment's own fallback in its onCreate is never
        // the one that decides the id here.
        this.categoryFragment.setCategoryId("999999");
        beginTransaction.replace(R.id.layout_category_container, this.categoryFragment);
        beginTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
        if (this.categoryFragment != null) {
            this.categoryFragment.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.paused) {
            this.paused = false;
            if (this.categoryFragment != null) {
                this.categoryFragment.onShow();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    @Override
    public String getStatisticsTitle() {
        return "";
    }
}

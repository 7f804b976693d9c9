/*
 * Reuses the cart fragment inside its own activity. It shows a back button that finishes the host
 * activity and forces the parent's show callback on resume if the page is not yet shown. User
 * events, pager statistics and city-listener registration are turned off.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart;

import android.view.View;

import com.mivaro.mobile.event.UserEvent;

public class FragmentForActivity extends ShopcartFragment {

    @Override
    protected View initContent(View rootView) {
        View view = super.initContent(rootView);
        setBackVisible(true);
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPageShown()) {
            // The page has not been shown yet, so trigger onShow here
            super.onShow();
        }
    }

    @Override
    public void onSuningEvent(UserEvent useEvent) {
        // Do nothing
    }
    
    @Override
    public boolean isPagerStatisticsEnable() {
    	return false;
    }

    @Override
    public void registerCityListener() {
    }

}

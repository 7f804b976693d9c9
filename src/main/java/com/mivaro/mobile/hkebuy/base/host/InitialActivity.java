package com.mivaro.mobile.hkebuy.base.host;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.initial.InitialService;

/**
 * The launcher: starts the start-up work (InitialService) and the auto login of a member whose
 * sign-in was kept, and goes on to the home tab of MainActivity, closing itself.
 */
public class InitialActivity extends SuningActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, InitialService.class));
        getUserService().autoLogin();
        new ActivityNavigator(this, true).gotoMainTab0();
    }

    @Override
    public String getStatisticsTitle() {
        return "";
    }
}

/*
 * Opens ShowFullScreenActivity for the model of the Test1Activity this listener was built with.
 */
package com.mivaro.show3d.Activity;

import android.content.Intent;
import android.view.View;

/**
 * Button 1 of Test1Activity: shows its model full screen.
 */
public class Test1Btn1Listener implements View.OnClickListener {
    private final Test1Activity activity;

    public Test1Btn1Listener(Test1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ShowFullScreenActivity.class);
        // info3D is read at click time under the "3DInfo" key, the same key ShowBtn2Listener uses.
        intent.putExtra("3DInfo", activity.info3D);
        activity.startActivity(intent);
    }
}

package com.mivaro.show3d.Activity;

import android.content.Intent;
import android.view.View;

import com.mivaro.show3d.R;

/**
 * Button 2 of the 3D show page: opens the model on a page of its own (Test1Activity).
 */
public class ShowBtn2Listener implements View.OnClickListener {
    private final Show3DDActivity activity;

    public ShowBtn2Listener(Show3DDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, Test1Activity.class);
        intent.putExtra("3DInfo", activity.model3DInfo);
        intent.putExtra("bitmap", R.drawable.default_background_3dshow);
        activity.startActivity(intent);
    }
}

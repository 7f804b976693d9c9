/*
 * Loads the "3DInfo" JSON extra into a full-size SN3DWebView when SN3DWebView.isSupport3DShow
 * accepts it, and wires btn1 to a Test1Btn1Listener.
 */
package com.mivaro.show3d.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.mivaro.show3d.R;
import com.mivaro.show3d.Utils.Show3DLogger;
import com.mivaro.show3d.View.SN3DWebView;

public class Test1Activity extends Activity {
	private SN3DWebView webView;
	private RelativeLayout contentLayout;
	private int bitmapId;
	String info3D;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Show3DLogger.log("onCreate");
		setContentView(R.layout.test1);
		contentLayout=(RelativeLayout) findViewById(R.id.content_show);
		// Both extras come from getExtras without a null check, so the starting intent must carry
		// a bundle; bitmap reads as 0 when that key is absent.
		info3D = getIntent().getExtras().getString("3DInfo");
		bitmapId = getIntent().getExtras().getInt("bitmap");
		webView = new SN3DWebView(this);
		contentLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		if (SN3DWebView.isSupport3DShow(this, info3D)) {			
			webView.show3DView(info3D,"");
		}
		findViewById(R.id.btn1).setOnClickListener(new Test1Btn1Listener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // The back-key branch is empty, so every key, Back included, reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK 
                && event.getRepeatCount() == 0){ 
        } 
        return super.onKeyDown(keyCode, event); 
    }
}

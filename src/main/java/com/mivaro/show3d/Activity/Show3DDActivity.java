/*
 * Hosts an SN3DWebView in a container, attaching it and starting its gyroscope in onResume, then
 * stopping the gyroscope and detaching it in onPause. The view is therefore in the hierarchy only
 * while the activity is resumed. Tapping the root layout opens ShowFullScreenActivity with a fixed
 * model JSON in the "3DInfo" extra, and onDestroy calls the static SN3DWebView.recycle.
 */
package com.mivaro.show3d.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.show3d.R;
import com.mivaro.show3d.View.SN3DWebView;

public class Show3DDActivity extends Activity implements View.OnClickListener{
	SN3DWebView webView;
	private ViewGroup webContainer;
/**
 * Fixed model description sent as the 3DInfo extra. Its url holds no "arid", so
 * ShowFullScreenActivity shows it through the web view rather than the AR path.
 */
String model3DInfo="{\"venderCode\":\"000000\",\"url\":\"http://203.0.113.10:3001/3dshow_v2_svn4/3dshow_model.html\",\"type\":\"IMGSEQ\"}";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_3d_show);
		LayoutInflater.from(this);
		  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  TextView tv = new TextView(this);
		RelativeLayout ll = (RelativeLayout)findViewById(R.id.activity_3d_show);  
		  ll.addView(tv, params);
		ll.setOnClickListener(this);
		webContainer = (ViewGroup) findViewById(R.id.webView2);
		webView =new SN3DWebView(this);
		findViewById(R.id.btn1).setOnClickListener(new ShowBtn1Listener(this));
		findViewById(R.id.btn2).setOnClickListener(new ShowBtn2Listener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adding here and removing in onPause keeps the pair balanced; adding a view that already
		// has a parent would throw.
		webContainer.addView(webView,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		webView.startGyro();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.stopGyro();
		webContainer.removeView(webView);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SN3DWebView.recycle();
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.activity_3d_show){
			Intent intentFull=new Intent();
			intentFull.setClass(this, ShowFullScreenActivity.class);
 	 		intentFull.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
 	 		Bundle bundle=new Bundle();
 			bundle.putString("3DInfo",model3DInfo);
 			intentFull.putExtras(bundle);
 	 		startActivity(intentFull);
		}
	}
}

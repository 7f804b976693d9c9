/*
 * An IntentService that logs a line when it is started and another when it is destroyed.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import android.app.IntentService;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 
 * @ClassName: HomeFloorService
 * @Description: 获取楼层服务
 */
public class HomeFloorService extends IntentService {

	/**
	 * IntentService uses the name passed here to label its worker thread.
	 */
	public HomeFloorService() {
		super("HomeFloorService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SuningLog.i(this, "destroy HomeFloorService");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		SuningLog.i(this, "start HomeFloorService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}


}

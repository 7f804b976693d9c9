/*
 * Loads the full province list, reading the local database first and going to the network only
 * when it holds no rows. execute(Database, Handler) creates the DAO and starts run() on a new
 * thread. A network response replaces every stored province. Cached results reach the caller as a
 * Handler Message rather than through a tag callback.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.dao.ProvinceDao;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceTask extends SuningJsonTask implements Runnable {
	private Handler mHandler;
	private ProvinceDao provinceDao;

	public void execute(Database database, Handler mHandler) {
		this.provinceDao = new ProvinceDao(database);
		this.mHandler = mHandler;
		new Thread(this).start();
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return new StringBuffer().append(SuningUrl.IPSERVICE_SUNING_COM).append("provinceList.json").toString();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("storeId", "10052"));
		return params;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		if (json != null) {
			// Provinces come under the "provinceList" key, not "data" as in the city and district
			// tasks; a missing array returns a failure result.
			JSONArray jsonArray = json.optJSONArray("provinceList");
			if (jsonArray != null) {
				List<Province> provinceList = new ArrayList<Province>();
				long nowTime = System.currentTimeMillis();
				for (int i = 0; i < jsonArray.length(); i++) {
					provinceList.add(new Province(jsonArray.optJSONObject(i), nowTime));
				}
				// The whole table is cleared rather than a subset, since this list covers every
				// province; the new rows share one nowTime.
				provinceDao.deleteAll();
				provinceDao.insertProvinceList(provinceList);
				return new BasicNetResult(true, provinceList);
			}
		}
		return new BasicNetResult(false);
	}

	@Override
	public void run() {
		List<Province> provinceList = provinceDao.queryAll();
		if (provinceList == null || provinceList.isEmpty()) {
			execute();
		} else {
			Message message = mHandler.obtainMessage();
			// The message's what is set to this task's id so the Handler can tell which task the
			// list came from, and obj carries the list.
			message.what = getId();
			message.obj = provinceList;
			mHandler.sendMessage(message);
		}
	}
}

/*
 * Loads the districts of one city, database first and network on a miss, mirroring the city task
 * one level down. execute(Database, Handler) creates the DAO and starts run() on a new thread, so
 * it must precede everything else. Stored districts are handed back by posting a CallbackRunnable
 * to the Handler. When none are stored, the inherited execute() is called and onNetResponse parses
 * the reply, replacing the city's rows in the database.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.dao.DistrictDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictTask extends SuningJsonTask implements Runnable {
	private Handler mHandler;
	private DistrictDao districtDao;

	private City city;
	private String mVersion;

	public DistrictTask(City city) {
		this.city = city;
	}

	public void execute(Database database, Handler mHandler) {
		this.districtDao = new DistrictDao(database);
		this.mHandler = mHandler;
		new Thread(this).start();
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		StringBuffer buffer = new StringBuffer().append(SuningUrl.IPSERVICE_SUNING_COM);
		// A null or empty version gives an empty segment, so city code "0101" without a version
		// yields ...getAllDistrict_0101_.htm.
		buffer.append("app/getAllDistrict_").append(city.getB2cCode()).append("_")
			.append(TextUtils.isEmpty(mVersion)?"":mVersion).append(".htm");
		return buffer.toString();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		if (json != null) {
			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null) {
				List<District> districtList = new ArrayList<District>();
				long nowTime = System.currentTimeMillis();
				for (int i = 0; i < jsonArray.length(); i++) {
					districtList.add(new District(city, jsonArray.optJSONObject(i), nowTime));
				}
				// Only rows of this city are deleted, so districts cached for other cities stay in
				// place; every new row carries the same nowTime.
				districtDao.deleteAll(city.getB2cCode());
				districtDao.insertDistrictList(districtList);
				return new BasicNetResult(true, districtList);
			}
		}
		return new BasicNetResult(false);
	}

	@Override
	public void run() {
		List<District> districtList = districtDao.queryDistrictList(city);
		if (districtList == null || districtList.isEmpty()) {
			execute();
		} else {
			mHandler.post(new CallbackRunnable(districtList));
		}
	}

	private class CallbackRunnable implements Runnable {
		final List<District> districtList;

		CallbackRunnable(List<District> districtList) {
			this.districtList = districtList;
		}

		@Override
		public void run() {
			// The cached list is delivered only if the tag set on this task implements
			// QueryDistrictCallback, and it runs on the Handler's thread.
			if (getTag() != null && getTag() instanceof LocationService.QueryDistrictCallback) {
				((LocationService.QueryDistrictCallback) getTag()).onQueryResult(districtList);
			}
		}
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}
}

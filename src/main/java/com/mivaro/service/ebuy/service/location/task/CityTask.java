/*
 * Loads the cities of one province. It serves them from a local database when rows exist, and
 * otherwise fetches them over the network and replaces the stored rows. execute(Database, Handler)
 * must be called first: it builds the DAO, keeps the Handler, then runs run() on a new thread to
 * do the database lookup. A cache hit is posted to the Handler as a CallbackRunnable. A miss calls
 * the inherited no-argument execute(), whose request is described by getMethod, getUrl and
 * getRequestBody and whose JSON comes back in onNetResponse.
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
import com.mivaro.service.ebuy.service.location.dao.CityDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityTask extends SuningJsonTask implements Runnable {
	private Handler mHandler;
	private CityDao cityDao;
	private Province province;
	private String mVersion;

	public CityTask(Province province) {
		this.province = province;
	}

	public void execute(Database database, Handler mHandler) {
		this.cityDao = new CityDao(database);
		this.mHandler = mHandler;
		new Thread(this).start();
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		StringBuffer buffer = new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM);
		// The province code and the version fill the path, and a null or empty version leaves its
		// slot blank: code "010" with version "3" gives ...getAllCityDataByCode_010_3.htm, and
		// with no version ...getAllCityDataByCode_010_.htm.
		buffer.append("app/getAllCityDataByCode_").append(province.getB2cCode()).append("_")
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
				List<City> cityList = new ArrayList<City>();
				long nowTime = System.currentTimeMillis();
				for (int i = 0; i < jsonArray.length(); i++) {
					cityList.add(new City(province, jsonArray.optJSONObject(i), nowTime));
				}
				// Old rows for this province are removed before the insert, so the table keeps
				// only the latest response, all stamped with one nowTime. An empty array still
				// succeeds and clears the rows, so the next run() finds nothing and goes to the
				// network again.
				cityDao.deleteAll(province.getB2cCode());
				cityDao.insertCityList(cityList);
				return new BasicNetResult(true, cityList);
			}
		}
		return new BasicNetResult(false);
	}

	@Override
	public void run() {
		List<City> cityList = cityDao.queryCityList(province);
		if (cityList == null || cityList.isEmpty()) {
			execute();
		} else {
			mHandler.post(new CallbackRunnable(cityList));
		}
	}

	private class CallbackRunnable implements Runnable {
		final List<City> cityList;

		CallbackRunnable(List<City> cityList) {
			this.cityList = cityList;
		}

		@Override
		public void run() {
			// The list reaches the caller only when the task's tag is a QueryCityCallback; with
			// any other tag it is dropped.
			if (getTag() != null && getTag() instanceof LocationService.QueryCityCallback) {
				((LocationService.QueryCityCallback) getTag()).onQueryResult(cityList);
			}
		}
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}
}

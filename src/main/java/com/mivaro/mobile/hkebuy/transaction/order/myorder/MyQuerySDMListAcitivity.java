/*
 * Lists water, electricity or gas fee payment records for the logged-in customer. onCreate picks
 * the title and statistics title from the "queryCode" extra and sends one FeePayOrderListTask
 * right away. The reply, task id 20001, reaches handleListResult, which creates and binds the
 * SdmRecordAdapter on first use and gives it the parsed records. A login error (code 3) goes
 * through loginListener, which repeats the request.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.custom.pading.PullUpLoadListView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.listadapter.SdmRecordAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.FeePayOrderListTask;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuerySDMListAcitivity extends SuningActivity
{

    /**
     * These codes are compared against the "queryCode" extra; the fields are public static but not
     * final.
     */
    public static String WATER_TYPE = "01";//水费
    public static String ELECTRIC_TYPE = "02"; //电费
    public static String GAS_TYPE = "03"; //煤气费
    private PullUpLoadListView listView;
    private SdmRecordAdapter adapter;
    private String queryCode; //类型查询码
    /**
     * Stays null when queryCode matches none of the three codes, and the header title stays "" in
     * that case.
     */
    String statisticsTitle;

    public SuningNetTask.OnResultListener netListener = new SuningNetTask.OnResultListener()
	{

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result)
		{
            int taskId = task.getId();
            switch (taskId)
			{
                case 20001:
                    handleListResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    private void requestList()
	{
        showLoadingView();
        // Falls back to the empty string when there is no user info or its custNum is empty.
        String custNum = getUserService().getUserInfo() == null
                || TextUtils.isEmpty(getUserService().getUserInfo().custNum) ? ""
                : getUserService().getUserInfo().custNum;

        FeePayOrderListTask task = new FeePayOrderListTask();
        task.setId(20001);
        task.setOnResultListener(netListener);
        // The middle query parameter is fixed to "3".
        task.setQueryParams(queryCode, "3", custNum);
        task.execute();
    }

    @Override
    public String getStatisticsTitle()
	{
        return statisticsTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // The extra must be present, because equals is called on queryCode directly below.
        queryCode = getIntent().getStringExtra("queryCode");
        String title = "";
        SuningLog.e("mTypeCode=====>", queryCode);
        // The three checks are independent ifs, but at most one can match since the codes differ.
        if (queryCode.equals(WATER_TYPE))
		{
            statisticsTitle = getResources().getString(R.string.order_list_water_statistic);
            title = getResources().getString(R.string.order_pay_water);
        }
        if (queryCode.equals(ELECTRIC_TYPE))
		{
            statisticsTitle = getResources().getString(R.string.order_list_elec_statistic);
            title = getResources().getString(R.string.order_pay_electric);
        }
        if (queryCode.equals(GAS_TYPE))
		{
            statisticsTitle = getResources().getString(R.string.order_list_gas_statistic);
            title = getResources().getString(R.string.order_pay_gas);
        }

        setContentView(R.layout.activity_query_sdm, true);
        setHeaderTitle(title);
        listView = (PullUpLoadListView) findViewById(R.id.querySdmList);
        requestList();
    }

    LoginListener loginListener = new LoginListener()
	{

        @Override
        public void onLoginResult(int result)
		{
            // Repeats the request whatever the login result is.
            requestList();
        }
    };

    private void bindAdapter(SdmRecordAdapter adapter)
	{
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    private void handleListResult(SuningNetResult result)
	{
        hideLoadingView();
        // The adapter is created on the first reply, so it exists before any data or failure is
        // reported to it.
        if (adapter == null)
		{
            adapter = new SdmRecordAdapter(this, queryCode);
            bindAdapter(adapter);
        }

        if (result.isSuccess())
		{
            // When the record array is absent or empty, parseAccountInfo returns null, and the
            // adapter receives a successful load with null.
            adapter.onDataLoaded(true, parseAccountInfo((JSONObject) result.getData()));
        }
		else
		{
            if (3 == result.getErrorCode())
			{
                gotoLogin(loginListener);
            }
			else
			{
                adapter.onDataLoaded(false, null);
            }
        }
    }

    /**
     * Returns null when "accountInfo" is absent or empty; otherwise returns one entry per array
     * element, with null for elements that are not objects.
     */
    public List<JSONObject> parseAccountInfo(JSONObject allAccount)
	{
        List<JSONObject> accountInfo = null;
        JSONArray result = allAccount.optJSONArray("accountInfo");
        if (result != null && result.length() > 0)
		{
            accountInfo = new ArrayList<JSONObject>();
            int count = result.length();
            for (int i = 0; i < count; i++)
			{
                accountInfo.add(result.optJSONObject(i));
            }
        }
        return accountInfo;
    }
}

package com.mivaro.mobile.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * busiexception 埋点统计工具类
 * 
 * 
 */
public class BusyStatistic {

	/**
	 * 开始
	 * 
	 * @param module
	 *            模块FirstPageActivity
	 * @param activity
	 *            页面
	 */
	public static void start(String module, Activity activity) {
		// activity must not be null; the name of its runtime class is recorded as the page.
		start(module, activity.getClass());
	}

	/**
	 * 开始
	 * 
	 * @param module
	 *            模块FirstPageActivity
	 * @param activityClass
	 *            页面
	 */
	public static void start(String module, Class activityClass) {
		// Step "1" marks a start, with busiCode "0", empty return codes and an empty trace id.
		// errDetail is "", so the null check in statistic always passes here.
		statistic(module, activityClass, "", "", "", "0", "1", "");
	}

	/**
	 * 开始
	 * 
	 * @param module
	 *            模块FirstPageActivity
	 * @param activityClass
	 *            页面
	 */
	public static void start(String module, String activityClass) {
		statistic(module, activityClass, "", "", "", "0", "1", "");
	}

	/**
	 * 成功
	 * 
	 * @param module
	 *            模块FirstPageActivity
	 * @param activity
	 *            页面
	 * @param param1
	 *            网络返回Code
	 */
	public static void success(String module, Activity activity, String param1, String busiCode, SuningNetTask task) {
		success(module, activity.getClass(), param1, busiCode, task);
	}

	/**
	 * 成功
	 * 
	 * @param module
	 *            模块FirstPageActivity
	 * @param activityClass
	 *            页面
	 * @param param1
	 *            网络返回Code
	 */
	public static void success(String module, Class activityClass, String param1, String busiCode, SuningNetTask task) {
		// Step "2" marks success. The trace id comes from the task's response headers and is null
		// when task is null.
		statistic(module, activityClass, param1, "", "", busiCode, "2", getTraceId(task));
	}

	/**
	 * 成功
	 * 
	 * @param module
	 *            模块FirstPageActivity
	 * @param activityClass
	 *            页面
	 * @param param1
	 *            网络返回Code
	 */
	public static void success(String module, String activityClass, String param1, String busiCode, SuningNetTask task) {
		statistic(module, activityClass, param1, "", "", busiCode, "2", getTraceId(task));
	}

	/**
	 * 模块失败
	 */
	public static void fail(String module, Activity activity, String param1, String param2, String errDetail, SuningNetTask task) {
		fail(module, activity.getClass(), param1, param2, errDetail, task);
	}

	/**
	 * 模块失败
	 */
	public static void fail(String module, Class activityClass, String param1, String param2, String errDetail, SuningNetTask task) {
		// Step "3" marks failure. Unlike success, busiCode is always "0" here, and errDetail must
		// not be null or statistic throws.
		statistic(module, activityClass, param1, param2, errDetail, "0", "3", getTraceId(task));
	}

	/**
	 * 模块失败
	 */
	public static void fail(String module, String activityClass, String param1, String param2, String errDetail, SuningNetTask task) {
		statistic(module, activityClass, param1, param2, errDetail, "0", "3", getTraceId(task));
	}

	/**
	 * Reads the "hiro_trace_id" response header. Without a task the trace id is null, not "".
	 */
	private static String getTraceId(SuningNetTask task) {
		if (task == null) {
			return null;
		}
		return (String) task.getResponseHeaders().get("hiro_trace_id");
	}

	/**
	 * @param module 模块
	 * @param activityClass 页面
	 * @param errDetail 失败的原因描述，如果参数含有返回码、地址等模块性质的统计数据，采用\\&分割
	 * @param busiCode 接口返回码
	 * @param stepCode 步骤标识 1：开始 2：结束 3：失败
	 * @param traceId 网络请求的TraceID
	 */
	private static void statistic(String module, Class activityClass, String param1, String param2, String errDetail, String busiCode, String stepCode, String traceId) {
		// A null module, class or errDetail throws at once. This overload passes "1" as the last
		// argument, where the String overload passes "2".
		if (module == null) {
			throw new RuntimeException("module is null");
		}
		if (activityClass == null) {
			throw new RuntimeException("activity is null");
		}
		if (errDetail == null) {
			throw new RuntimeException("errDetail is null");
		}
		CloudytraceStatisticsProcessor.setBusiExceptionData(module, activityClass.getName(), param1, param2, errDetail, busiCode, stepCode, traceId, "1");
	}

	/**
	 * @param module 模块
	 * @param activityClass 页面
	 * @param errDetail 失败的原因描述，如果参数含有返回码、地址等模块性质的统计数据，采用\\&分割
	 * @param busiCode 接口返回码
	 * @param stepCode 步骤标识 1：开始 2：结束 3：失败
	 * @param traceId 网络请求的TraceID
	 */
	private static void statistic(String module, String activityClass, String param1, String param2, String errDetail, String busiCode, String stepCode, String traceId) {
		// Unlike the Class overload, an empty page name is rejected as well as null.
		if (module == null) {
			throw new RuntimeException("module is null");
		}
		if (TextUtils.isEmpty(activityClass)) {
			throw new RuntimeException("activity is null");
		}
		if (errDetail == null) {
			throw new RuntimeException("errDetail is null");
		}
		CloudytraceStatisticsProcessor.setBusiExceptionData(module, activityClass, param1, param2, errDetail, busiCode, stepCode, traceId, "2");
	}
}

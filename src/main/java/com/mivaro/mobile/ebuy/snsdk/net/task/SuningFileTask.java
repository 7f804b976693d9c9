/*
 * Uploads form fields and files as one multipart request through OkHttp, blocking on a worker
 * thread and delivering the result on the main thread. execute assembles the request (URL possibly
 * rewritten by SuningCaller's modifier, User-Agent plus custom headers, text parts, then file
 * parts), makes sure redirects are followed, calls onStart and starts a thread that runs run. run
 * executes the call, turns the outcome into a SuningNetResult with onResponse or
 * onNetErrorResponse, and posts it through TaskHandler to handleMessage, which notifies the
 * listener and then calls onFinished. cancel sets a flag that run checks before and after the
 * blocking call.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PUT/POST 文件的网络请求实体
 * 
 */
public abstract class SuningFileTask implements Runnable {
	/** 默认上传的文件字段名 */
	public static final String NAME_FILE_DEF = "file";

	/**
	 * These values are only stored in loadingType, which defaults to TL_TYPE_NORMAL; this class
	 * never acts on them.
	 */
	public static final int TL_TYPE_NONE = 0;
	public static final int TL_TYPE_NORMAL = 1;
	public static final int TL_TYPE_FOLLOW_UP = 2;
	/**
	 * The fallback media type, used for files from getPostFileList and for getFileMap entries
	 * mapped to null.
	 */
	public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType
			.parse("text/x-markdown; charset=utf-8");

	protected static final String METHOD_POST = "POST";
	protected static final String METHOD_PUT = "PUT";

	/**
	 * Built once when the class loads, from the OS release, default language and device model;
	 * because it is public and not final, a change made before execute applies to later requests.
	 */
	public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android "
			+ Build.VERSION.RELEASE
			+ "; "
			+ Locale.getDefault().getLanguage()
			+ "; "
			+ Build.MODEL
			+ ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	private Handler mHandler = null;
	private int id;
	private Call mRequestCall;
	/**
	 * Persists across execute calls, so headers from an earlier run stay unless they are
	 * overwritten.
	 */
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private ResultListener onResultListener;
	private Object mTag = null;
	/**
	 * Once cancel sets this, nothing clears it, so a canceled task can never execute again.
	 */
	private boolean mCanceled = false;
	private LifecycleCallbacks lifecycleCallbacks;
	private boolean isRunning;
	private int loadingType = TL_TYPE_NORMAL;
	private boolean loadingCancelable = false;

	public SuningFileTask() {
		// The handler is bound to the main looper, so handleMessage, the result listener and
		// onFinished run on the main thread whatever thread called execute.
		mHandler = new TaskHandler(Looper.getMainLooper(), this);
	}

	public void cancel() {
		if (isCanceled()) {
			return;
		}

		mCanceled = true;
		// Before execute, mRequestCall is null, so canceling only sets the flag and fires
		// onCanceled.
		if (mRequestCall != null) {
			mRequestCall.cancel();
		}
		onCanceled();
	}

	public final void execute() {
		// The running check blocks a second execute until onFinished or onCanceled resets
		// isRunning.
		if (isRunning() || isCanceled()) {
			SuningLog.w(this, "is running or is canceled.");
			return;
		}

		Request.Builder builder = new Request.Builder();
		String url = getUrl();
		// An empty URL returns before onStart, so no lifecycle callback fires.
		if (TextUtils.isEmpty(url)) {
			SuningLog.e(this, "url is empty.");
			return;
		}

		SuningCaller.UrlModifier urlModifier = SuningCaller.getInstance()
				.getHttpUrlModifier();
		if (urlModifier != null) {
			url = urlModifier.performModify(url);
		}
		builder.url(url);

		// User-Agent is put in first so that a "User-Agent" entry from getHeaders overwrites it.
		this.mHeaders.put("User-Agent", USER_AGENT);
		Map<String, String> headers = getHeaders();
		if (headers != null && !headers.isEmpty()) {
			mHeaders.putAll(headers);
		}
		for (Map.Entry<String, String> header : mHeaders.entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}

		MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();

		bodyBuilder.setType(MultipartBody.FORM);
		List<NameValuePair> listString = getPostTextList();
		if (listString != null && !listString.isEmpty()) {
			for (NameValuePair pair : listString) {
				// Pairs with an empty name are skipped, and a null value is sent as an empty
				// string.
				if (TextUtils.isEmpty(pair.getName())) {
					continue;
				}

				if (pair.getValue() == null) {
					bodyBuilder.addFormDataPart(pair.getName(), "");
				} else {
					bodyBuilder.addFormDataPart(pair.getName(), pair.getValue());
				}
			}
		} else {
			SuningLog.e(this, "post string list is null or empty.");
		}

		// getFileMap takes precedence; getPostFileList is consulted only when the map is null or
		// empty, and every file from that list gets MEDIA_TYPE_MARKDOWN.
		Map<File, MediaType> postFiles = getFileMap();
		if (postFiles == null || postFiles.isEmpty()) {

			List<File> listFile = getPostFileList();
			if (listFile != null && !listFile.isEmpty()) {
				postFiles = new HashMap<File, MediaType>();
				for (File file : listFile) {
					postFiles.put(file, MEDIA_TYPE_MARKDOWN);
				}
			}
		}

		if (postFiles != null && !postFiles.isEmpty()) {
			MediaType mediaType;
			for (File file : postFiles.keySet()) {
				// Null or missing files are skipped without logging, so the request can go out
				// with no file parts at all.
				if (file == null || !file.exists())
					continue;

				mediaType = postFiles.get(file);

				// All file parts share the one field name from getFileFormName(); the indexed
				// overload is not used here.
				bodyBuilder.addFormDataPart(getFileFormName(), file.getName(),
						RequestBody.create(mediaType == null ? MEDIA_TYPE_MARKDOWN
								: mediaType, file));
			}
		} else {
			SuningLog.e(this, "post file list is null or empty.");
		}

		builder.method(getMethod(), bodyBuilder.build());
		Request request = builder.build();

		OkHttpClient client = SuningCaller.getInstance().getOKHttpClient();
		// If the shared client does not follow redirects, a copy with redirects turned on is used;
		// the shared client itself is left unchanged.
		if (!client.followRedirects() || !client.followSslRedirects()) {
			OkHttpClient.Builder clientBuilder = client.newBuilder();
			clientBuilder.followRedirects(true);
			clientBuilder.followSslRedirects(true);
			client = clientBuilder.build();
		}

		mRequestCall = client.newCall(request);

		// onStart runs on the calling thread before the worker starts, so isRunning is already
		// true when run begins.
		onStart();
		new Thread(this).start();
	}

	/**
	 * 获取文件上传表单中的文件名字段
	 */
	public String getFileFormName() {
		return NAME_FILE_DEF;
	}

	/**
	 * By default the index is ignored and the single form name is returned.
	 */
	public String getFileFormName(int index) {
		return getFileFormName();
	}

	/**
	 * 获取 POST/PUT 所有待上传的文件
	 * 
	 * @return get changes to post file list, null or empty list is allowed.
	 */
	public Map<File, MediaType> getFileMap() {
		return null;
	}

	/**
	 * 获取所有待上传的文件
	 * 
	 * @return get all post file list
	 */
	public abstract List<File> getPostFileList();

	/**
	 * 获取自定义头信息
	 * 
	 * @return get custom headers, null is allowed.
	 */
	public Map<String, String> getHeaders() {
		return null;
	}

	/**
	 * 获取请求方式<br>
	 * POST 或 PUT
	 * 
	 * @return Request method
	 */
	public String getMethod() {
		return METHOD_POST;
	}

	/**
	 * 获取接口请求url
	 * 
	 * @return target http/https url.
	 */
	public abstract String getUrl();

	/**
	 * 获取所有待上传的 key-value数据
	 */
	public abstract List<NameValuePair> getPostTextList();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLoadingType() {
		return loadingType;
	}

	public void setLoadingType(int loadingType) {
		this.loadingType = loadingType;
	}

	/**
	 * 获取请求类型标识
	 * 
	 * @return custom request tag, null is allowed, default : null
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * 自定义请求标识
	 * 
	 * @param tag
	 *            new request tag or null
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}

	/**
	 * Reached on the main thread through TaskHandler; the listener is notified first, then
	 * onFinished clears isRunning.
	 */
	public final void handleMessage(Message msg) {

		SuningNetResult result = (SuningNetResult) msg.obj;

		if (onResultListener != null) {
			onResultListener.onResult(this, result);
		}

		onFinished();
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public boolean isLoadingCancelable() {
		return loadingCancelable;
	}

	public void setLoadingCancelable(boolean cancelable) {
		this.loadingCancelable = cancelable;
	}

	public boolean isRunning() {
		return isRunning;
	}

	protected void onCanceled() {
		isRunning = false;
		if (lifecycleCallbacks != null) {
			lifecycleCallbacks.onTaskCanceled(this);
		}
	}

	/**
	 * 请求结束
	 */
	protected void onFinished() {
		isRunning = false;
		if (lifecycleCallbacks != null) {
			lifecycleCallbacks.onTaskFinished(this);
		}
	}

	/**
	 * 请求开始
	 */
	protected void onStart() {
		isRunning = true;
		if (lifecycleCallbacks != null) {
			lifecycleCallbacks.onTaskStarted(this);
		}
	}

	/**
	 * http网络请求返回的方法，获取到网络请求的返回参数进行JSONObject的解析后再转成SuningNetResult并返回
	 */
	public SuningNetResult onResponse(Response response) {
		// Only a successful response body is parsed as JSON; a non-success code, a read failure or
		// invalid JSON all end in onNetErrorResponse with the HTTP code and an empty message, e.g.
		// a 404 gives onNetErrorResponse(404, "").
		try {
			if (response.isSuccessful()) {
				String json = response.body().string();
				SuningLog.d(this, json);
				return onNetResponse(new JSONObject(json));
			}
		} catch (IOException e) {
			SuningLog.e(this, e);
		} catch (JSONException e) {
			SuningLog.e(this, e);
		}

		return onNetErrorResponse(response.code(), "");
	}

	/**
	 * 请求失败或返回内容解析失败时，调用此方法处理
	 * 
	 * @param httpStatusCode
	 *            http 状态码，请求异常时为 -1
	 */
	public abstract SuningNetResult onNetErrorResponse(int httpStatusCode,
			String errorMessage);

	/**
	 * 请求成功时,解析JSONObject转成SuningNetResult并返回
	 */
	public abstract SuningNetResult onNetResponse(JSONObject jsonObject);

	@Override
	public void run() {
		// The call is null when run is invoked without a successful execute; onFinished still runs
		// so the lifecycle closes.
		if (mRequestCall == null) {
			onFinished();
			SuningLog.e(this, "Request call is null.");
			return;
		}

		try {
			// If the task is canceled before or after the blocking call, no message is sent, so
			// neither the result listener nor onFinished runs; onCanceled has already reset
			// isRunning.
			if (isCanceled()) {
				return;
			}

			Response response = mRequestCall.execute();
			if (isCanceled()) {
				return;
			}

			Message msg = mHandler.obtainMessage();
			msg.obj = onResponse(response);
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			// A network failure reports status -1 through the same main-thread path that delivers
			// results.
			Message msg = mHandler.obtainMessage();
			msg.obj = onNetErrorResponse(-1, "");
			mHandler.sendMessage(msg);
			SuningLog.e(this, e);
		}
	}

	public void setLifecycleCallbacks(LifecycleCallbacks onStartListener) {
		this.lifecycleCallbacks = onStartListener;
	}

	/**
	 * An empty hook; nothing in this class calls it.
	 */
	protected void onRetry(int retryTime, Request request) {

	}

	/**
	 * 设置请求结果回调
	 * 
	 * @param onResultListener
	 *            new result listener or null
	 */
	public final void setOnResultListener(ResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	private class TaskHandler extends Handler {
		/**
		 * The weak reference lets the task be collected while a message is pending; in that case
		 * the message is dropped.
		 */
		WeakReference<SuningFileTask> taskRef;

		TaskHandler(Looper looper, SuningFileTask task) {
			super(looper);
			taskRef = new WeakReference<SuningFileTask>(task);
		}

		@Override
		public void handleMessage(Message msg) {
			SuningFileTask task = taskRef.get();
			if (task != null) {
				task.handleMessage(msg);
			}
		}
	}

	public interface LifecycleCallbacks {
		void onTaskStarted(SuningFileTask task);

		void onTaskFinished(SuningFileTask task);

		void onTaskCanceled(SuningFileTask task);
	}

	public interface ResultListener {
		void onResult(SuningFileTask task, SuningNetResult result);
	}
}

/*
 * Runs one Volley request as a task and delivers a SuningNetResult on the main thread. execute()
 * builds the request from getRequest(), turns off Volley's own retries and queues it through
 * SuningCaller with this task's listeners. On success, onNetResponse turns the payload into a
 * result; on error, connection failures are re-queued with a fresh request, 301/302/303 responses
 * are offered to onRedirect, and anything else becomes a result via onNetErrorResponse. Both paths
 * post the result to TaskHandler, which calls the OnResultListener and then onFinished, while
 * LifecycleCallbacks hear about start, cancel and finish.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.TimedNetworkResponse;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 网络请求任务基类
 */
public abstract class SuningNetTask<T> {

    /**
     * Number of extra attempts after a NoConnectionError; with 2, a request may be sent up to
     * three times before the error is delivered.
     */
    public static final int DEFAULT_MAX_RETRIES = 2;

    /** Default socket timeout in milliseconds */
    protected static final int DEFAULT_TIME_OUT_MS = 30 * 1000;

    /** HTTP 1.1 */
    protected static final int HTTP_1_1 = 17;

    /** HTTP 2.0 */
    protected static final int HTTP_2_0 = 32;

    protected static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Evaluates to "application/x-www-form-urlencoded; charset=utf-8", which getBodyContentType
     * returns unless overridden.
     */
    protected static final String PROTOCOL_CONTENT_TYPE = String.format(
            "application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    private int id;

    public final static int TL_TYPE_NONE = 0;

    public final static int TL_TYPE_NORMAL = 1;

    public final static int TL_TYPE_FOLLOW_UP = 2;

    private Object mTag = null;

    private Request<T> originalRequest;

    private boolean mCanceled = false;


    /**
     * 已经重试的次数，不考虑服务端返回302/303/301的次数
     */
    private int mCurrentRetryCount;

    /**
     * 重试的总次数.默认为2，不考虑服务端返回302/303/301的次数
     */
    private int mMaxNumRetries;

    /**
     * Starts at 1, the same value as TL_TYPE_NORMAL; this class only stores and returns it.
     */
    private int loadingType = 1;

    private boolean loadingCancelable = false;

    private long requestStartTime;

    /**
     * Set by setNetworkResponse, or by deliverNetResponse while still null; until then every
     * timing and response getter returns -1, an empty string or null.
     */
    private TimedNetworkResponse response = null;

    /**
     * dataStartTime and dataEndTime bracket the onNetResponse or onNetErrorResponse call, so their
     * difference is the time the subclass spent building the result.
     */
    private long dataStartTime;

    private long dataEndTime;

    /**
     * Bound to the main looper, so results reach the OnResultListener on the UI thread whichever
     * thread Volley calls back on.
     */
    private Handler mHandler = new TaskHandler(Looper.getMainLooper(), this);



    private LifecycleCallbacks lifecycleCallbacks;

    private boolean isRunning;

    /** Handler for the response */
    private Response.Listener<T> responseListener = new Response.Listener<T>() {

        @Override
        public void onResponse(final T response) {

            // After cancel() no message is sent, so neither the result listener nor onFinished
            // runs; onCanceled has already cleared isRunning.
            if (mCanceled) {
                return;
            }


            Message msg = mHandler.obtainMessage();
            dataStartTime = System.currentTimeMillis();
            // The result is built on the thread Volley calls back on; only its delivery moves to
            // the main thread.
            SuningNetResult result = onNetResponse(response);
            dataEndTime = System.currentTimeMillis();
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    };

    /** Handler for the error */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            // Stores the error's network response, or an empty one, before the cancel check, so
            // timing getters have data even for canceled or retried tasks; a response stored
            // earlier is kept.
            deliverNetResponse(error);

            if (mCanceled) {
                return;
            }

            // Only connection failures are retried here, because execute() set Volley's retry
            // count to 0.
            if (error instanceof NoConnectionError) {

                // handle no connection error here
                mCurrentRetryCount++;
                // With the default of 2: the first failure makes the count 1 and retries, the
                // second makes it 2 and retries, the third makes it 3 and falls through to the
                // error result. A null request from getRequest also falls through.
                if (mCurrentRetryCount <= mMaxNumRetries) {
                    Request<T> request = getRequest();
                    if (request != null) {
                        // A new request from getRequest() is queued with this same error listener,
                        // so its failure comes back here with the raised count; originalRequest
                        // still refers to the first request.
                        SuningCaller.getInstance().addToRequestQueue(request, this, shouldCache());
                        onRetry(mCurrentRetryCount,request);
                        return;
                    }
                }

            } else {

                // handle 301/302/303 redirect
                int errorCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;

                if (errorCode == 301
                        || errorCode == 302
                        || errorCode == 303) {
                    String targetUrl = error.networkResponse.headers.get("Location");
                    // A redirect ends here only when a Location header is present and the
                    // subclass's onRedirect accepts it; by default onRedirect returns false and
                    // the 3xx is delivered as an error.
                    if (!TextUtils.isEmpty(targetUrl) && onRedirect(targetUrl)) {
                        return;
                    }
                }

            }

            SuningNetError netError = new SuningNetError(error);
            // SuningCaller is told of the failure before the subclass builds its error result.
            SuningCaller.getInstance().onTaskError(SuningNetTask.this,netError);

            Message msg = mHandler.obtainMessage();
            dataStartTime = System.currentTimeMillis();
            SuningNetResult result = onNetErrorResponse(netError);
            dataEndTime = System.currentTimeMillis();
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    };

    private OnResultListener onResultListener;


    /**
     * 处理网络请求结果
     * 
     * @param error
     */
    private void deliverNetResponse(VolleyError error) {
        // Only the first stored response is kept, so a later retry's error does not replace it.
        if (response == null) {
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse == null) {
                setNetworkResponse(new TimedNetworkResponse());
            } else {
                setNetworkResponse(new TimedNetworkResponse(networkResponse));
            }
        }
    }

    /**
     * Only the first call reaches onCanceled; the queued request is left alone, and only the
     * delivery of its result is suppressed.
     */
    public void cancel() {
        if(isCanceled()){
            return;
        }
        mCanceled = true;
        onCanceled();
    }

    /**
     * A null request from getRequest() is only logged: no lifecycle callback fires and nothing is
     * queued.
     */
    public final void execute() {
        requestStartTime = System.currentTimeMillis();

        originalRequest = getRequest();
        if(originalRequest == null){
            SuningLog.e("execute","request is null.");
            return;
        }

        // Zero retries with backoff multiplier 1 lets Volley send each request once; retries are
        // done by errorListener instead.
        originalRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeoutMs(), 0, 1));

        /**
         * 设置Request所支持的http请求版本
         */
        if (originalRequest instanceof SuningRequest) {
            ((SuningRequest) originalRequest).setRetryCount(getHttpVersion());
        }

        // The retry counters are reset on each execute(), so the same task can be run again from a
        // clean count.
        mMaxNumRetries = getRetryNum();
        mCurrentRetryCount = 0;

        // onStart marks the task as running and notifies callbacks before the request enters the
        // queue.
        onStart();
        SuningCaller.getInstance().addToRequestQueue(originalRequest, this, shouldCache());

    }

    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    public final long getDataEndTime() {
        return dataEndTime;
    }

    public final long getDataStartTime() {
        return dataStartTime;
    }

    public final Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public int getId() {
        return id;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public abstract Request<T> getRequest();

    /**
     * @return 最大重试次数，不考虑服务端返回302/303/301的次数
     */
    protected int getRetryNum() {
        return DEFAULT_MAX_RETRIES;
    }

    public final Request<T> getOriginalRequest() {
        return originalRequest;
    }

    /**
     * The parse getters read TimedNetworkResponse fields; for example, requestStartMs 1000 and
     * responseEndMs 1250 give getParseTimeMs 250.
     */
    public final long getParseFinishTime() {
        if (response != null) {
            return response.responseEndMs;
        }
        return -1;
    }

    public final long getParseStartTime() {
        if (response != null) {
            return response.requestStartMs;
        }
        return -1;
    }

    public final long getParseTimeMs() {
        if (response != null) {
            return response.responseEndMs - response.requestStartMs;
        }
        return -1;
    }

    public final long getRequestFinishTime() {
        if (response != null) {
            return response.endTimeMs;
        }
        return -1;
    }

    public final long getRequestStartTime() {
        return requestStartTime;
    }

    public final long getRequestTimeMs() {
        if (response != null) {
            return response.networkTimeMs;
        }
        return -1;
    }

    public final int getResponseCode() {
        if (response != null) {
            return response.statusCode;
        }
        return -1;
    }

    public final Map<String, String> getResponseHeaders() {
        if (response != null) {
            return response.headers;
        }
        return null;
    }

    public final Response.Listener<T> getResponseListener() {
        return responseListener;
    }

    public final int getResponseSize() {
        if (response != null) {
            return response.data.length;
        }
        return -1;
    }

    public final String getResponseString() {
        if (response != null) {
            try {
                // Decodes the body with the charset that HttpHeaderParser reads from the response
                // headers; an unsupported charset gives an empty string, as does having no
                // response.
                return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
        return "";
    }

    public Object getTag() {
        return mTag;
    }


    public int getTimeoutMs() {
        return DEFAULT_TIME_OUT_MS;
    }

    /**
     * Runs on the main thread: the listener, if set, gets the result first, and then onFinished
     * clears isRunning and notifies LifecycleCallbacks.
     */
    public final void handleMessage(Message msg) {

        SuningNetResult result = (SuningNetResult) msg.obj;
        // Reading the field once means the null check and the call use the same listener, as in
        // the lifecycle methods below.
        OnResultListener listener = onResultListener;
        if (listener != null)
            listener.onResult(this,result);
        onFinished();
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public boolean isLoadingCancelable() {
        return loadingCancelable;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

    public abstract SuningNetResult onNetResponse(T response);

    protected void onCanceled() {
        isRunning = false;
        LifecycleCallbacks callbacks = lifecycleCallbacks;
        if (callbacks != null)
            callbacks.onCanceled(this);
    }

    protected void onFinished() {
        isRunning = false;
        LifecycleCallbacks callbacks = lifecycleCallbacks;
        if (callbacks != null)
            callbacks.onFinished(this);
    }

    /**
     * Return true to take over a 301/302/303 that has a non-empty Location header; the error
     * listener then stops without delivering any result. False delivers it as an error.
     */
    protected boolean onRedirect(String targetUrl) {
        return false;
    }

    /**
     * 回调进行重试的请求
     *
     * @param retryCount 重试的次数
     * @param request 进行重试的请求
     *
     */
    protected void onRetry(int retryCount,Request<T> request) {

    }

    protected void onStart() {
        isRunning = true;
        LifecycleCallbacks callbacks = lifecycleCallbacks;
        if (callbacks != null)
            callbacks.onStart(this);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLifecycleCallbacks(LifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    public void setLoadingCancelable(boolean loadingCancelable) {
        this.loadingCancelable = loadingCancelable;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    /**
	 * 设置请求返回报文
	 * @param response
	 */
    public final void setNetworkResponse(TimedNetworkResponse response) {
        this.response = response;
    }

    public final void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * Passed to SuningCaller both for the first request and for each retry.
     */
    public boolean shouldCache() {
        return false;
    }

    /**
     * Holds the task only through a WeakReference, so a message whose task has been garbage
     * collected is dropped.
     */
    private class TaskHandler extends Handler {

        WeakReference<SuningNetTask> taskReference;

        TaskHandler(Looper looper, SuningNetTask task) {
            super(looper);
            taskReference = new WeakReference<SuningNetTask>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            SuningNetTask task = taskReference.get();
            if (task != null)
                task.handleMessage(msg);
        }

    }


    public Map<String, String> getHeaders(){
        return null;
    }


    /**
     * 返回当前请求所支持的http请求版本
     * <br/><b>版本说明见、</b>{@link #HTTP_1_1} 及 {@link #HTTP_2_0}
     * <br/>默认为HTTP_1_1
     * @return Request所支持的http请求版本号
     */
    public int getHttpVersion() {
        return HTTP_1_1;
    }

    /**
     * onStart comes from execute, onCanceled from the first cancel, and onFinished after a
     * delivered result; a task canceled before its result arrives gets no onFinished.
     */
    public interface LifecycleCallbacks {

        public <T> void onCanceled(SuningNetTask<T> task);

        public <T> void onFinished(SuningNetTask<T> task);

        public <T> void onStart(SuningNetTask<T> task);
    }

    public static interface OnResultListener {

        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result);

    }

}

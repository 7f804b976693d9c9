/*
 * Intercepts JavaScript prompt() calls from web pages and treats those whose default value is an
 * accepted code as H5 tracking data. The prompt message goes to a background executor, and the
 * page gets "true" back, or "false" for any other default value.
 */
package com.mivaro.sastatistics.h5parse;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.sastatistics.http.HttpTaskManager;
import com.mivaro.sastatistics.tools.StatLogger;

import java.util.Arrays;

public class JSBridgeWebChromeClient extends WebChromeClient {
	/*
	 * 调试开关，为true时也接受类型为"1"的埋点
	 */
	public static boolean debugEnabled = false;

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        StatLogger.log("JSBridgeWebChromeClient", "onJsPrompt defaultValue="+defaultValue);

		// Example: "4" is in the list and is accepted, while "1" passes only while debugEnabled is
		// true; null or "" fail the isEmpty test before the list is searched.
		if (isSupportedCode(defaultValue)) {//H5埋点
			HttpTaskManager.getInstance().getExecutor().execute(new PromptMessageTask(this, message));
			result.confirm("true");
		} else {//不是H5埋点，不处理
			result.confirm("false");
		}
        // Returning true tells WebView the prompt was handled here, so no dialog is shown and the
        // page receives the string given to confirm.
        return true;
    }

    public static boolean isSupportedCode(String code) {
    	return !TextUtils.isEmpty(code) &&
    			(debugEnabled || !code.equals("1")) &&
    			Arrays.asList("1", "2", "3", "4", "11", "9", "8", "13").contains(code);
    }
}

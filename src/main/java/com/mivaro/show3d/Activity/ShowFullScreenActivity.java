/*
 * Displays a model described by the "3DInfo" JSON extra, either in a web view or, when its url
 * contains "arid", as AR content. In AR mode it picks a download url from the ENV_SERVICE manifest
 * metadata. It then reuses a cache folder named after the AR id if one exists, or downloads the
 * zip on an AsyncTask into the cache's ARFile directory. launchArActivity unpacks the zip when
 * present, joins the paths accepted by GpbFileFilter into the gpbPath extra, starts
 * ARShowActivity, reports a statistics event and finishes. arId, zipName, cacheDir and arIntent
 * are set before the download or launch reads them.
 */
package com.mivaro.show3d.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.hkebuy.util.FileUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.show3d.R;
import com.mivaro.show3d.Utils.Show3DLogger;
import com.mivaro.show3d.View.SN3DWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFullScreenActivity extends Activity{
	private boolean is513 = false;// 判断是否是513模型
  private SN3DWebView webView;
  private RelativeLayout container;
	private String infoJson;// 模型的json信息，包括模型url、编码和类型等。
	private boolean isArMode = false;// 判断是否是ar模式
	private String url;
	private DownloadTask downloadTask;
	private FrameLayout loadingLayout;
	private String arId;
	private String zipName;
	private String cacheDir;
	private Intent arIntent;// 跳转到Ar界面所携带的实体
	private String env;// 环境变量
	private String partNumber;// 商品编码
	private String vendorCode;// 供应商编码
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// getExtras is read without a null check, so the starting intent must carry a bundle
		// holding 3DInfo.
		infoJson =getIntent().getExtras().getString("3DInfo");
		parseInfo();
		if (isArMode) {
			setContentView(R.layout.progress);// 加载进度条动画页面
			ApplicationInfo appInfo = null;
			try {
				appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (appInfo != null && appInfo.metaData != null) {
				env = appInfo.metaData.getString("ENV_SERVICE");
			}

			// zipName comes from parseInfo, so the url ends in AR_ followed by that name; for any
			// other env value, url keeps the value taken from the JSON.
			if ("pre".equals(env)) {
				url = "http://storage-pre.example/acdp/acdp_user/AR_" + zipName;
			} else if ("prd".equals(env)) {
				url = "http://storage.example/acdp/acdp_user/AR_" + zipName;
			}

			// This block replaces the id, zip name and url chosen above.
			if (is513) {
				arId = "513";
				zipName = "513.zip";
				url = "http://storage-pre.example/fgo/arfrp/AR_513.zip";
			}
			arIntent = new Intent(this, ARShowActivity.class);
			downloadTask = new DownloadTask();
			loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
			loadingLayout.setVisibility(View.VISIBLE);// 开启进度条显示

			// cacheDir ends in a separator so that zipName and arId can be appended to it directly
			// below.
			cacheDir = context.getCacheDir() + "/ARFile/";
			// 判断是否有了Ar所需要的数据
			File file = new File(cacheDir + arId + "/");
			// An existing folder counts as already unpacked; launchArActivity still unzips first
			// if the zip file is also present.
			if (file.exists()) {// 已有加载文件
				launchArActivity();
				Show3DLogger.log("file exists");
			} else {// 需要加载Ar数据文件
				downloadTask.execute(url, zipName);
			}
		} else {
			setContentView(R.layout.activity_show);
			container = (RelativeLayout) findViewById(R.id.content_show);
			webView =new SN3DWebView(this);
			container.addView(webView,
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
			if (SN3DWebView.isSupport3DShow(this, getIntent().getExtras().getString("3DInfo"))) {
			webView.show3DView(getIntent().getExtras().getString("3DInfo"),"");
			webView.setWindowType(true);
		}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// AR模式下屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isArMode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 解析3d模型的json信息
	 */
	private void parseInfo() {
		if (null != infoJson && infoJson.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(infoJson);
				url = jsonObject.optString("url");
				partNumber = jsonObject.optString("partNumber");
				vendorCode = jsonObject.optString("vendorCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Example: a url ending in "?arid=513" splits on ? into "arid=513", then on = into
			// ["arid", "513"], giving arId "513" and zipName "513.zip". Only the text between the
			// first and second = is taken, and a value that fails isPlainFileName leaves arId
			// unset.
			if (url != null && url.length() > 0 && url.contains("arid")) {
				isArMode = true;
				String[] sections = url.split("[?]");
				if (sections.length > 1) {
					String query = sections[1];
					String[] queryParts = query.split("[=]");
					if (queryParts.length > 1 && isPlainFileName(queryParts[1])) {
						arId = queryParts[1];
						zipName = arId + ".zip";
					}
				}
			}
		}
	}
	/**
	 * 判断名称是否为单级文件名，不含路径分隔符与上级目录
	 */
	private static boolean isPlainFileName(String name) {
		// Rejects ".", "..", any slash or backslash, and any name that File.getName would shorten,
		// so arId can name only a single entry directly inside cacheDir.
		return name != null && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}
/*
 *异步下载任务 
 */
	private class DownloadTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; params are the url and zipName passed to execute in
			// onCreate.
			return downloadFile(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so it may change views and start activities.
			onDownloadFinished(result);
		}
	protected String downloadFile(String... params) {
			try {
				URL targetURL = new URL(params[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) targetURL.openConnection();
				urlConnection.setReadTimeout(5000);
				urlConnection.setConnectTimeout(5000);
				urlConnection.setRequestProperty("Charset", "UTF-8");
				urlConnection.setRequestMethod("GET");
				int resposneCode = urlConnection.getResponseCode();
				// Only HTTP 200 writes a file; any other code, or any exception, returns "fail".
				// Both timeouts are 5000 ms.
				if (resposneCode == 200) {
					InputStream inputStream = urlConnection.getInputStream();
					FileOutputStream fileOutputStream = null;
					if (inputStream != null) {
						CacheFileHelper cacheFileHelper = new CacheFileHelper();
						// CacheFileHelper creates cacheDir first if needed, so the zip lands at
						// cacheDir plus zipName, the same path launchArActivity checks.
						fileOutputStream = new FileOutputStream(cacheFileHelper.getCacheFile(params[1]));
						byte[] buffer = new byte[1024];
						int bytesRead = 0;
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, bytesRead);
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					return "success";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "fail";
		}
		
		protected void onDownloadFinished(String result) {
			if ("success".equals(result)) {
				loadingLayout.setVisibility(View.INVISIBLE);
				launchArActivity();
			} else {
				// On failure the activity closes without launching AR.
				finish();
			}
		}
	}
/*
 * 缓存文件获取类	
 */
	public class CacheFileHelper {

		public CacheFileHelper() {
			File cacheFileDir = new File(cacheDir);
			if (!cacheFileDir.exists()) {
				cacheFileDir.mkdirs();
			}
		}

		public File getCacheFile(String cacheFileName) {
			return new File(cacheDir, cacheFileName);
		}
	}
/**
 * 资源解压
 * @param zipFileString  待解压文件
 * @param outPathString 解压后的存放路径
 * @return 是否解压成功，失败时不留下解压目录
 */
	public boolean unzip(String zipFileString, String outPathString) {
		ArrayList<String> fileArrayList = new ArrayList<>();
		try {
			InputStream inputStream = new FileInputStream(zipFileString);
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry;

			String fileFullPath = "";

			byte[] buffer = new byte[256];
			int len;
			// The canonical output path plus a separator is the prefix every entry must keep; an
			// entry that resolves elsewhere, for example through "../", is skipped and not
			// written.
			String outDirPath = new File(outPathString).getCanonicalPath() + File.separator;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {

				fileFullPath = outPathString + zipEntry.getName();

				File outFile = new File(fileFullPath);
				// 跳过指向解压目录之外的条目
				if (!outFile.getCanonicalPath().startsWith(outDirPath)) {
					zipInputStream.closeEntry();
					continue;
				}
				File parentFile = new File(outFile.getParentFile().getPath());
				if (zipEntry.isDirectory()) { // directory
					if (!outFile.exists()) { // 判断是否存在
						outFile.mkdirs(); // 创建目录
					}
					zipInputStream.closeEntry();
				} else { // file
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}

					OutputStream outputStream = new FileOutputStream(outFile);
					fileArrayList.add(outFile.getAbsolutePath());

					while ((len = zipInputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					zipInputStream.closeEntry();
					outputStream.close();
				}
			}
			inputStream.close();
			zipInputStream.close();
			// The archive is deleted only after every entry is written. If extraction throws, the
			// zip is kept and the partly filled output folder is removed in the catch.
			File file = new File(zipFileString);
			if (file.exists()) {
				file.delete();// 将压缩包删除掉
			}
			return true;
		} catch (Exception e) {
			System.err.println("Extract error:" + e.getMessage());
			FileUtils.deleteFolder(outPathString);
			return false;
		}
	}
	/**
	 * 
	 * 收集资源文件
	 * @param folder 资源目录
	 * @return 目录下资源文件路径拼接成的字符串
	 */
	private String collectGpbPath(File folder){
		// Paths are concatenated with no separator between them, so with exactly one matching
		// file, gpb is that file's absolute path.
		String gpb = "";
		if(!folder.exists()){
			return "";
		}
		 File[] files = folder.listFiles(new GpbFileFilter(this));// 获取改目录下的文件与文件目录
		for(int i=0;i<files.length;i++){

			gpb = gpb + files[i].getAbsolutePath();
			Show3DLogger.log("gpb="+gpb);
		}
		return gpb;

	}
//启动Ar页面
	private void launchArActivity() {
		File zipFile = new File(cacheDir + zipName);
		// Unzips only when the zip is still present; an existing folder with no zip is used as is,
		// and a failed unzip ends the activity.
		if (zipFile.exists() && !unzip(cacheDir + zipName, cacheDir + arId + "/")) {// 解压缩资源文件
			finish();
			return;
		}
		String pathString = cacheDir + arId + "/";
		File file = new File(pathString);
		String gpb = collectGpbPath(file);// 收集资源
		arIntent.putExtra("gpbPath", gpb);// 解析数据并携带
		startActivity(arIntent);
		// The label joins partNumber and vendorCode with dashes; optString gives an empty string
		// for any key missing from the JSON.
		StatisticsTools.customEvent("click", "clickno", partNumber + "-" + vendorCode + "-app_td_dt");// 上报统计事件
		// Finishing here removes this loading screen from the back stack, so Back from the AR
		// screen does not return to it.
		finish();
	}

}

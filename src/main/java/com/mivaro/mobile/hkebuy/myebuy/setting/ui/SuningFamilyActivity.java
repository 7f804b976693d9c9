/*
 * Shows two companion-app rows and, when one is tapped, either launches that app or offers to
 * download and install it. onResume marks each row's icon as installed or downloadable and makes
 * both rows clickable again. A tap disables that row and goes through launchOrDownload, which
 * opens the installed app or shows a confirmation dialog. Confirming starts a background thread
 * that streams the APK over HTTP into the app's external files directory while driving a progress
 * dialog, then hands the saved file to the system installer. Download failures reach the main
 * thread as a handler message that shows an error toast.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.util.ApkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 苏宁家族：打开或下载易付宝、PPTV
 */
public class SuningFamilyActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Rows are made unclickable on tap so a second tap cannot stack another launch or dialog;
     * onResume and either dialog button make them clickable again.
     */
    private View epaView, pptvView;
    /**
     * Each icon shows the checkbox image when its package is installed and the download image
     * otherwise.
     */
    private ImageView epaIcon,pptvIcon;

    /**
     * Built in onCreate on the main thread, so the failure messages posted from the download
     * thread are handled there.
     */
    private DownloadHandler handler;

    /**
     * Re-enables both rows, not only the one that was tapped.
     */
    private void enableAppButtons(){
        epaView.setClickable(true);
        pptvView.setClickable(true);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void initViews() {
        epaIcon = (ImageView) findViewById(R.id.icon_download_suning_yfb);
        pptvIcon = (ImageView) findViewById(R.id.icon_download_suning_pptv);

        epaView = findViewById(R.id.suning_app_epa);
        pptvView = findViewById(R.id.suning_app_pptv);

        epaView.setOnClickListener(this);
        pptvView.setOnClickListener(this);
    }

    /**
     * Runs on every resume, so coming back from the installer or a launched app updates both
     * icons.
     */
    private void refreshInstallState(){
        if(ApkUtils.isPackageInstalled(this, "com.mivaro.mobile.epa")){//易付宝安装状态
            epaIcon.setImageResource(R.drawable.checkbox_selected);
        }else{
            epaIcon.setImageResource(R.drawable.suning_home_download);
        }

        if(ApkUtils.isPackageInstalled(this, "com.pplive.androidphone")){//PPTV安装状态
            pptvIcon.setImageResource(R.drawable.checkbox_selected);
        }else{
            pptvIcon.setImageResource(R.drawable.suning_home_download);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.page_suningfamily);
    }

    @Override
    public void onClick(View v) {
        // Each case passes its package name, download URL and local file name to launchOrDownload;
        // the file name is reused later to rebuild the install path.
        switch (v.getId()) {
            case R.id.suning_app_epa:
                // Disabled before the launch or dialog so that repeated taps cannot open more than
                // one.
                epaView.setClickable(false);
                launchOrDownload(R.string.suning_epa_name, "com.mivaro.mobile.epa",
                        R.string.version_download_update_epa,
                        "http://download.example/apk/epa_client.apk", "snyfb.apk");
                break;
            case R.id.suning_app_pptv:
                pptvView.setClickable(false);
                launchOrDownload(R.string.suning_pptv, "com.pplive.androidphone",
                        R.string.version_download_update_pptv,
                        "http://download.example/apk/video_client.apk", "pptv.apk");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about, true);
        setHeaderTitle(R.string.pagetitle_suningfamily);
        setHeaderBackVisible(true);
        initViews();
        // The handler must exist before any download can start, because both failure paths in the
        // thread post to it.
        handler = new DownloadHandler(this);

        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_suning_family));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Icons are refreshed before the rows are re-enabled, so a tap after resume sees the
        // current install state.
        refreshInstallState();
        enableAppButtons();
    }

    /**
     * 提示下载易付宝／PPTV
     */
    private void showDownloadDialog(String title, String message, final String url,
                                    final String downloadFileName) {
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.pub_confirm,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rows become clickable as soon as the user confirms, even though
                                // the download is still running.
                                enableAppButtons();
                                String sdCardExist = Environment.getExternalStorageState();
                                // The download only starts when external storage reports
                                // MEDIA_MOUNTED; any other state shows a toast and writes nothing.
                                if (sdCardExist.equals(Environment.MEDIA_MOUNTED)) {
                                    downloadApk(SuningFamilyActivity.this,url, downloadFileName);
                                } else {
                                    displayToast(R.string.version_action);
                                }
                            }
                        })
                .setNegativeButton(R.string.pub_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                enableAppButtons();
                            }
                        }).create().show();
    }

    /**
     * The dialog is created and shown on the UI thread before the worker starts; the worker later
     * updates and dismisses it.
     */
    private void downloadApk(SuningFamilyActivity context, String url, String downloadFileName) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        pd.setMessage(this.getResources().getString(R.string.version_loading));
        // Not cancelable, so only the worker's dismiss on success, short file or exception closes
        // it.
        pd.setCancelable(false);

        pd.show();

        // downloadInThread returns as soon as the thread starts, so this catch sees only failures
        // to start it; errors during the download are handled inside the thread.
        try {
            this.downloadInThread(url, pd, downloadFileName);
        } catch (Exception e) {
            SuningLog.e("SuningFamilyActivity", e);
        }
    }

    private void downloadInThread(final String url, final ProgressDialog pd, final String downloadFileName) throws Exception {
        new Thread() {

            @Override
            public void run() {
                FileOutputStream fos = null;
                BufferedInputStream bis = null;

                try {
                    Looper.prepare();
                    HttpClient _httpClient = new DefaultHttpClient();
                    HttpGet _httpGet = new HttpGet(url);
                    HttpResponse _httpResponse = null;
                    _httpResponse = _httpClient.execute(_httpGet);
                    HttpEntity _httpEntity = _httpResponse.getEntity();

                    // The content length in bytes becomes the progress maximum, and progress is
                    // then the running count of bytes written. getContentLength returns -1 when
                    // the length is unknown.
                    int fileLength = (int) _httpEntity.getContentLength();
                    pd.setMax(fileLength);

                    // Any response of 102400 bytes or fewer fails before anything is written: for
                    // example, 80000 bytes or an unknown length of -1 dismisses the dialog and
                    // posts the failure code.
                    boolean isTooShort = fileLength <= 102400;
                    if (isTooShort) {
                        SuningLog.e("SuningFamilyActivity", "file size to short error");
                        pd.dismiss();
                        handler.sendEmptyMessage(5376);
                        return;
                    }

                    InputStream is = _httpEntity.getContent();

                    if (is != null) {
                        // The file goes into the app-specific external files directory under the
                        // caller's fixed name, so installApk can rebuild the same path. A file
                        // already there with that name is overwritten.
                        File file =
                                new File(getExternalFilesDir(null),
                                        downloadFileName);
                        fos = new FileOutputStream(file);

                        bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        int total = 0;
                        // Each read returns up to 1024 bytes and progress is set to the running
                        // total; after three full reads the bar stands at 3072 of fileLength.
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            pd.setProgress(total);
                        }
                        pd.dismiss();

                        is.close();
                        fos.flush();
                    }
                    // The installer intent is started from the worker thread, using the activity
                    // as the context.
                    installApk(SuningFamilyActivity.this, downloadFileName);
                } catch (Exception e) {
                    SuningLog.e("SuningFamilyActivity", e);
                    pd.dismiss();
                    handler.sendEmptyMessage(5376);
                } finally {
                    // Each stream is closed in its own try, so a failure closing the file does not
                    // skip closing the input.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            SuningLog.e("SuningFamilyActivity", e);
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            SuningLog.e("SuningFamilyActivity", e);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Builds a file URI for the same path downloadInThread wrote to and tags it with the APK MIME
     * type, so the system package installer opens it.
     */
    private void installApk(Context context, String fileName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(context.getExternalFilesDir(null), fileName);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    private void launchOrDownload(int appNameResId, String packageName, int promptResId,
                                  String url, String downloadFileName) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity; in
        // that case a toast is shown instead of starting anything.
        if (ApkUtils.isPackageInstalled(this, packageName)) {
            PackageManager manager = getPackageManager();
            Intent openApp = manager.getLaunchIntentForPackage(packageName);
            if (openApp != null) {
                startActivity(openApp);
            } else {
                displayToast(R.string.jump_2_3rd_app_fail);
            }
        } else {
            // When the app is not installed, the dialog uses a shared download title plus the
            // app-specific prompt string.
            String prompt = getResources().getString(promptResId);
            this.showDownloadDialog(getResources().getString(R.string.version_download), prompt, url, downloadFileName);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a finished
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    private static class DownloadHandler extends Handler {

        WeakReference<SuningFamilyActivity> activityRef;

        public DownloadHandler(SuningFamilyActivity activity) {
            activityRef = new WeakReference<SuningFamilyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SuningFamilyActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // This is the only code handled; both download failure paths send it, and any
                    // other code is ignored.
                    case 5376:
                        activity.displayToast(R.string.act_update_download_error);
                        break;
                }
            }
        }
    }
}

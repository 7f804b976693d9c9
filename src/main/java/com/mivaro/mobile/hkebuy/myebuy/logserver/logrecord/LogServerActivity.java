/*
 * Collects the device log into a report file, shows the text and mails the file. The collect
 * button starts a worker thread that runs logcat and posts the text back as message 100.
 * handleMessage runs on the main thread, shows that text and stores the report's path in
 * reportPath. The mail button needs that path and gives the same handler to EmailChooseDialog.
 * Codes -1, 1 and 0 on that handler show a sending dialog, then a success or failure toast that
 * also closes it.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.logrecord;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.myebuy.logserver.EmailChooseDialog;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.ReportWriter;

import common.sdk.base.ui.util.toast.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/**
 * 日志上传: collects the app's log (logcat) into a report file, shows it and mails it through
 * EmailChooseDialog.
 */
public class LogServerActivity extends SuningActivity {

    private TextView logText;
    private ProgressDialog progressDialog;
    private String reportPath;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main thread, where views may be touched. This includes the messages posted by the
     * collecting thread.
     */
    private final Handler handler = new MessageHandler(this);

    /**
     * Static and holding the activity only weakly, so a queued message does not keep a finished
     * activity alive. Once the activity has been collected, its messages are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<LogServerActivity> activityRef;

        MessageHandler(LogServerActivity activity) {
            activityRef = new WeakReference<LogServerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogServerActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.logserver_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logserver, true);
        setHeaderTitle(R.string.logserver_title);
        setHeaderBackVisible(true);
        logText = (TextView) findViewById(R.id.txt_log);
        Button collectButton = (Button) findViewById(R.id.btn_collect_log);
        Button mailButton = (Button) findViewById(R.id.btn_mail_log);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logText.setText(R.string.logserver_collecting);
                collectLog();
            }
        });
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reportPath is set only after a collection's text has come back and been written,
                // so mailing before the first collection only shows a toast.
                if (reportPath == null) {
                    ToastUtil.show(LogServerActivity.this, R.string.logserver_no_log);
                    return;
                }
                EmailChooseDialog mailDialog = new EmailChooseDialog(LogServerActivity.this, handler);
                mailDialog.setMailContent("app log", "app log", reportPath);
                mailDialog.show();
            }
        });
    }

    /**
     * Reads the log buffer on a worker thread; the text comes back as message 100.
     */
    private void collectLog() {
        new Thread() {
            @Override
            public void run() {
                StringBuilder log = new StringBuilder();
                try {
                    // "-d" dumps the current log buffer and exits, so the read loop ends when
                    // logcat's output closes; "-v time" puts a timestamp before each line.
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        log.append(line).append('\n');
                    }
                    reader.close();
                } catch (IOException e) {
                    SuningLog.e(this, e);
                    // On failure the exception text becomes the collected log, so a message is
                    // still posted and the screen leaves its collecting hint.
                    log.append(e.toString());
                }
                handler.obtainMessage(100, log.toString()).sendToTarget();
            }
        }.start();
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                String log = (String) msg.obj;
                logText.setText(log);
                // Each collection writes a report from the text just shown and replaces reportPath
                // with the returned path, which the mail button attaches.
                reportPath = new ReportWriter(this).writeReport(log, false);
                break;
            case -1:
                // The progress dialog is built once and reused across sends; codes 1 and 0 dismiss
                // it only if it exists.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.logserver_sending));
                }
                progressDialog.show();
                break;
            case 1:
                ToastUtil.show(getApplicationContext(), R.string.logserver_email_success);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case 0:
                ToastUtil.show(getApplicationContext(), R.string.logserver_email_fail);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}

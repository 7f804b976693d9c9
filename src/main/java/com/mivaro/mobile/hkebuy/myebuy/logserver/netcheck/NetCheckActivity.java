/*
 * Runs a basic network check screen: the user picks or types a host, chooses Ping or DNS from a
 * spinner, and Go starts a background thread that reports back through a Handler. Thread results
 * arrive as Message codes on the main thread via MessageHandler, which forwards them to
 * handleMessage; code 100 puts the returned text on screen and saves it to a report file through
 * ReportWriter. The saved path is kept in reportPath, which the mail button requires, and a
 * successful mail result clears it, so each report is mailed at most once. Views must be found
 * before listeners are bound, which onCreate does in that order.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import common.sdk.base.ui.util.toast.ToastUtil;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.myebuy.logserver.EmailChooseDialog;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.ping.PingStreamThread;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.ping.PingThread;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用客户端基础网络检测
 */
public class NetCheckActivity extends SuningActivity {
    /** ping的ip仓库 */
    private String[] hostAddresses = {"cart.shop.example", "cart.m.shop.example", "member.shop.example", "passport.shop.example", "m.shop.example", "www.shop.example", "aq.shop.example", "sdks.shop.example"
            , "image.shopcdn.example", "image1.shopcdn.example", "image2.shopcdn.example", "image3.shopcdn.example", "image4.shopcdn.example", "image5.shopcdn.example"};
    /** 操作方式 */
    private String[] operations = {"Ping", "DNS"};
    /** 操作方式的下标（默认ping） */
    private int operationIndex = 0;

    /**
     * Created lazily on the first "sending" message and reused afterwards, so dismiss calls check
     * it for null.
     */
    private ProgressDialog progressDialog;
    /** 服务器ip弹窗 */
    private PopupWindow addressPopup;
    /**
     * Holds the host to check; filled either by typing or by picking an entry from the address
     * popup.
     */
    private EditText serverIpEdit;
    private ImageView serverIpArrow;
    private Spinner operationSpinner;
    private Button goButton;
    private TextView replyText;
    private Button mailReportButton;
    /**
     * Passed to the ping, DNS and mail workers; must exist before bindListeners runs, which is why
     * onCreate creates it first.
     */
    private Handler handler;

    /** 报表路径 */
    private String reportPath = null;


    /**
     * Shared by all instances and used from the static collectNetworkInfo; it has a fixed pattern
     * and no locale-specific fields.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.act_myebuy_netcheck);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcheck, true);//activity设置好了
        setHeaderTitle(R.string.act_myebuy_netcheck);//设置标题

        // Created before views and listeners so the Go and Mail click handlers never capture a
        // null handler.
        handler = new MessageHandler(this);
        findViews();
        bindListeners();
    }

    private static String formatIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /**
     * 收集网络情况
     */
    @SuppressLint("DefaultLocale")
    public static StringBuffer collectNetworkInfo(Context context) {
        // Builds a text block of a timestamp line plus two "--- IP(type)" lines, one with the
        // Wi-Fi MAC string and one with the Wi-Fi IPv4 address.
        StringBuffer str = new StringBuffer("");
        str.append("--- ").append(timeFormat.format(new Date())).append("\r\n");

        // Stays empty when there is no active network, so the lines then read "--- IP() ...".
        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nif = cm.getActiveNetworkInfo();
        if (nif != null) {
            NetworkInfo ni = cm.getNetworkInfo(nif.getType());
            // Type name plus subtype number, lowercased; for example type "WIFI" with subtype 0
            // becomes "wifi0".
            netType = (ni.getTypeName() + ni.getSubtype()).toLowerCase();
        }

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        str.append("--- IP(").append(netType).append(") ").append(wi.getMacAddress()).append("\r\n");
        str.append("--- IP(").append(netType).append(") ").append(formatIp(wi.getIpAddress())).append("\r\n");

        return str;
    }

    /**
     * 静态内部类Handler
     */
    private static class MessageHandler extends Handler {

        /**
         * Weak so a pending message does not keep a finished activity alive; once the activity is
         * collected, messages are silently dropped.
         */
        WeakReference<NetCheckActivity> activityRef;

        MessageHandler(NetCheckActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NetCheckActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * handleMessage 接受消息作业
     * @param msg
     */
    private void handleMessage(Message msg) {
        // Codes -1, 0 and 1 track mail sending, 1001/1002 and 3001/3002 are ping and DNS outcomes
        // shown as toasts, and 100 carries result text in obj; any other code is ignored.
        switch (msg.what) {
            case -1://发送邮件中
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.logserver_sending));
                }
                progressDialog.show();
                break;
            case 1://邮件发送成功
                ToastUtil.show(getApplicationContext(), R.string.logserver_email_success);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Clearing the path makes the mail button refuse to send the same report again
                // until a new result arrives.
                reportPath = null;
                break;
            case 0://邮件发送失败
                ToastUtil.show(getApplicationContext(), R.string.logserver_email_fail);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On failure reportPath is kept, so the user can retry mailing the same report.
                break;

            case 1002:
                ToastUtil.show(this, "ping failed");
                break;
            case 1001:
                ToastUtil.show(this, "ping success");
                break;

            case 3002:
                ToastUtil.show(this, "dns failed");
                break;
            case 3001:
                ToastUtil.show(this, "dns success");
                break;


            //返回消息
            case 100:
                String s = (String) msg.obj;
                replyText.setText(s);
                // Each result is written to a fresh report file; reportPath becomes null if the
                // file could not be created, which the mail button then rejects.
                reportPath = new ReportWriter(NetCheckActivity.this).writeReport(s, false);
                break;
        }// END SWITCH
    }// END handleMessage() method

    /**
     * 绑定listener
     */
    private void bindListeners() {
        //选择 服务器地址
        serverIpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPopup();
            }
        });

        //选择 检测方式
        operationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // The spinner position is used directly as the operation index, matching the order
                // of the operations array.
                operationIndex = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                operationIndex = 0;
            }
        });

        //GO
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击 收起输入框
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard only when an input method is active and some view has
                // focus, since the window token comes from the focused view.
                if (imm.isActive() && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                String ipReal = serverIpEdit.getText().toString().trim();
                // Index 0 (Ping) starts PingStreamThread and index 1 (DNS) starts PingThread; any
                // other index does nothing. The trimmed text is passed as typed, without
                // validation.
                switch (operationIndex) {
                    case 0:
                        replyText.setText(R.string.logserver_pinging);
                        new PingStreamThread(NetCheckActivity.this, handler, ipReal).start();
                        break;
                    case 1:
                        replyText.setText(R.string.logserver_parser_yu);
                        new PingThread(NetCheckActivity.this, handler, ipReal).start();
                        break;
                }
            }
        });

        //Mail
        mailReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a missing path and a path whose file was deleted show the same toast and
                // stop before any dialog is built.
                if (reportPath == null) {
                    ToastUtil.show(NetCheckActivity.this, "File does not exists.");
                    return;
                } else {
                    if (!new File(reportPath).exists()) {
                        ToastUtil.show(NetCheckActivity.this, "File does not exists.");
                        return;
                    }
                }
                // The dialog gets the same handler, and the mail subject and body text are both
                // "net check reply" with the report file path.
                EmailChooseDialog mailDialog = new EmailChooseDialog(NetCheckActivity.this, handler);
                mailDialog.setMailContent("net check reply", "net check reply", reportPath);
                mailDialog.show();
            }
        });
    }

    /**
     * 初始化 组件findViewById
     */
    private void findViews() {
        serverIpEdit = (EditText) findViewById(R.id.edt_server_ip);
        serverIpArrow = (ImageView) findViewById(R.id.img_server_ip);
        operationSpinner = (Spinner) findViewById(R.id.spn_operation);
        goButton = (Button) findViewById(R.id.btn_go);
        replyText = (TextView) findViewById(R.id.txt_reply);
        mailReportButton = (Button) findViewById(R.id.btn_mail_report);

        // The adapter order defines the spinner positions read back in onItemSelected.
        operationSpinner.setAdapter(new ArrayAdapter(this, R.layout.spn_item, operations));
    }

    /**
     * 展示地址
     */
    private void showAddressPopup() {
        // The popup and its list are built on first use only, then reused for every later arrow
        // tap.
        if (addressPopup == null) {
            View content = getLayoutInflater().inflate(R.layout.dialog_logserver_netcheck_addrs, null);
            ListView nets = (ListView) content.findViewById(R.id.lst_net_addrs);
            nets.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return hostAddresses.length;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Each row is inflated anew without reusing convertView.
                    View view = getLayoutInflater().inflate(R.layout.dialog_logserver_netcheck_addrs_item, null);
                    TextView addr = (TextView) view.findViewById(R.id.txt_net_addr);
                    addr.setText(hostAddresses[position]);
                    // The last row hides its divider so the list ends without a trailing separator
                    // line.
                    if (position == hostAddresses.length - 1) {
                        view.findViewById(R.id.line_split).setVisibility(View.GONE);
                    }
                    return view;
                }
            });

            nets.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    String addr = hostAddresses[index];
                    if (addressPopup != null) {
                        addressPopup.dismiss();
                    }
                    // Dismisses first, then copies the chosen host into the input field, replacing
                    // anything typed.
                    serverIpEdit.setText(addr);
                }
            });

            addressPopup = new PopupWindow(NetCheckActivity.this);
            addressPopup.setContentView(content);
            addressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Full-size popup with a transparent background; the transparent drawable is set so
            // outside touches are delivered to the touch interceptor.
            addressPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            addressPopup.setTouchable(true);
            addressPopup.setFocusable(true);
            addressPopup.setOutsideTouchable(true);
            addressPopup.setAnimationStyle(android.R.style.Widget_PopupWindow);
            addressPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            addressPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup closes it and consumes the event; other touches go
                    // on to the list.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        addressPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Anchored below the server address field, with the keyboard hidden first so it does not
        // cover the list.
        View anchor = findViewById(R.id.edt_server_ip);
        addressPopup.showAsDropDown(anchor, 0, 0);
    }


}

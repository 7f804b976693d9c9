/*
 * Shows one electronic invoice and, when it has a download URL, offers download and share actions.
 * setInvoiceInfo fills the text fields, hides the password row when there is no password, and
 * wires both actions to listeners that capture that call's values. Download runs on its own
 * thread. It builds a PDF name in an "elec" folder under the external cache dir, skips the network
 * when that file already exists, and otherwise streams the URL into it. A toast is then posted
 * back to the UI thread through showTip. Share starts ShareActivity with the URL and content as
 * extras, and the view's context must be an Activity because showTip casts it.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyElectircInvoiceItemView extends LinearLayout {
    private static final String TAG = MyElectircInvoiceItemView.class.getSimpleName();
    private TextView productNameView;
    private TextView invoiceCodeView;
    private TextView invoiceNumView;
    private TextView invoicePasswordView;
    private TextView invoiceContentView;
    private LinearLayout invoicePasswordLayout;
    private TextView textDownloadElec;
    private TextView textShareElec;
    public MyElectircInvoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent and then added with MATCH_PARENT params, so it
        // fills this LinearLayout.
        View view = inflater.inflate(R.layout.electirc_invoice_items_layout, null);
        this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(view);
    }

    private void initView(View view){
        productNameView = (TextView) view.findViewById(R.id.invoice_product_name);
        invoiceCodeView = (TextView) view.findViewById(R.id.invoice_code);
        invoiceNumView = (TextView) view.findViewById(R.id.invoice_num);
        invoicePasswordView = (TextView) view.findViewById(R.id.invoice_password);
        invoiceContentView = (TextView) view.findViewById(R.id.invoice_content);
        invoicePasswordLayout = (LinearLayout) view.findViewById(R.id.invoice_password_layout);
        // These two are found from this view rather than the inflated one, which works because
        // addView has already attached it.
        textDownloadElec = (TextView) findViewById(R.id.text_download_elec);
        textShareElec = (TextView) findViewById(R.id.text_share_elec);
    }

    public void setInvoiceInfo(String productName, final String invoiceCode, final String invoiceNum,
                               String password, final String content, final String downloadUrl) {
        // An empty or null password hides the whole password row instead of showing a blank value.
        if (TextUtils.isEmpty(password)) {
            invoicePasswordLayout.setVisibility(GONE);
        } else {
            invoicePasswordLayout.setVisibility(VISIBLE);
        }
        productNameView.setText(productName);
        invoiceCodeView.setText(invoiceCode);
        invoiceNumView.setText(invoiceNum);
        invoicePasswordView.setText(password);
        invoiceContentView.setText(content);

        textDownloadElec.setVisibility(View.VISIBLE);
        textShareElec.setVisibility(View.VISIBLE);

        // With no URL both actions are hidden; listeners set by an earlier call stay attached but
        // cannot be reached.
        if (TextUtils.isEmpty(downloadUrl)) {
            textDownloadElec.setVisibility(View.GONE);
            textShareElec.setVisibility(View.GONE);
        } else {
            textDownloadElec.setVisibility(View.VISIBLE);
            textShareElec.setVisibility(View.VISIBLE);
            // Each call replaces the listeners, so a reused view downloads and shares the values
            // from the latest call.
            textDownloadElec.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadElec(invoiceCode, invoiceNum, content, downloadUrl);
                }
            });

            textShareElec.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareElec(downloadUrl, content);
                }
            });
        }
    }

    private void downloadElec(final String invoiceCode, final String invoiceNum, final String content,
                              final String downloadUrl) {
        StatisticsTools.setClickEvent("1220927");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // showTip holds the message for the outcome; on the network path the finally block
                // shows it whichever way the download ends.
                String showTip = "";
                String path = "";
                // getExternalCacheDir returns null when external storage is not available, which
                // leaves path empty and ends in the error toast.
                if(getContext().getExternalCacheDir() != null){
                    path = getContext().getExternalCacheDir().getPath() + "/elec";
                }
                if (TextUtils.isEmpty(path)) {
                    SuningLog.e("jdoe", "TextUtils.isEmpty(path)");
                    showTip = getContext().getString(R.string.act_update_download_error);
                    showTip(showTip);
                    return;
                }
                File file = new File(path);
                // An existing folder is reused; otherwise it is created, and a failed mkdirs ends
                // with the error toast.
                if (file.exists()) {

                } else {
                    boolean isMk = file.mkdirs();
                    if (!isMk) {
                        SuningLog.e("downloadElec", "result = false");
                        showTip = getContext().getString(R.string.act_update_download_error);
                        showTip(showTip);
                        return;
                    }
                }
                // The name is content, then number, then code, then ".pdf"; for example content
                // "Goods", number "123" and code "456" give "Goods123456.pdf".
                StringBuilder fileName = new StringBuilder();
                fileName.append(content);
                fileName.append(invoiceNum);
                fileName.append(invoiceCode);
                fileName.append(".pdf");
                SuningLog.e("downloadElec", "fileName =" + fileName.toString());
                String pathName = path + "/" + fileName.toString();
                SuningLog.e("downloadElec", "pathName =" + pathName);
                // The success text is preset with the full file path and is replaced by the error
                // text on any failure below.
                showTip = getContext().getString(R.string.download_electronic_invoice_success) + pathName;
                File myCaptureFile = new File(pathName);
                // The name comes from invoice fields, so one holding "../" could resolve outside
                // the folder; such a target gets the error toast and nothing is written.
                if (!isInsideFolder(file, myCaptureFile)) {
                    showTip(getContext().getString(R.string.act_update_download_error));
                    return;
                }
                // An existing file is taken as already downloaded and reported with the success
                // text without fetching again.
                if(myCaptureFile.exists()){
                    showTip(showTip);
                    return;
                }
                try {
                    // createNewFile returns false when the file could not be created as new, which
                    // sets the error text.
                    if (myCaptureFile.createNewFile()) {
                        URL url = new URL(downloadUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                        // Reads in 2048-byte chunks and writes only the count actually read, so
                        // the last partial chunk is copied exactly.
                        byte[] bs = new byte[2048];
                        int length;
                        while ((length = bis.read(bs)) != -1) {
                            bos.write(bs, 0, length);
                        }
                        bos.flush();
                        bis.close();
                        bos.close();
                        conn.disconnect();
                    } else {
                        showTip = getContext().getString(R.string.act_update_download_error);
                    }

                } catch (MalformedURLException e) {
                    // The partial file is deleted because the exists check above would otherwise
                    // report it as a finished download next time.
                    showTip = getContext().getString(R.string.act_update_download_error);
                    if (!myCaptureFile.delete()) {
                        SuningLog.e(TAG, "MalformedURLException delete file");
                    }
                } catch (IOException e) {
                    // Same cleanup for read, write or connection errors; a failed delete is only
                    // logged.
                    showTip = getContext().getString(R.string.act_update_download_error);
                    if (!myCaptureFile.delete()) {
                        SuningLog.e(TAG, "IOException delete file");
                    }
                } finally {
                    // Runs after success and after either error, so every outcome of the network
                    // path shows exactly one toast.
                    showTip(showTip);
                }
            }
        }).start();
    }

    /**
     * Canonical paths resolve "..", "." and links before comparing. The separator is added so that
     * for folder "/c/elec" a file "/c/elec2/a.pdf" does not count as inside; an IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads finish on a worker thread, so the toast is posted to the UI thread; this needs the
     * context to be an Activity.
     */
    private void showTip(final String showTip) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(showTip);
            }
        });
    }

    /**
     * The URL goes in both as webpageUrl and barcodeUrl, and specialTitle is the invoice title, a
     * comma and the content; the shareWays string is passed as it stands.
     */
    private void shareElec(String url, String content) {
        StatisticsTools.setClickEvent("1220926");
        Intent shareIntent = new Intent();
        shareIntent.putExtra("imgUrl","");
        shareIntent.putExtra("localUrl",R.drawable.icon_info);
        String specialTitle = getContext().getString(R.string.act_shopping_cart2_electronic_invoice);
        shareIntent.putExtra("title",specialTitle);
        shareIntent.putExtra("webpageUrl",url);
        shareIntent.putExtra("barcodeUrl",url);
        shareIntent.putExtra("content",content);
        shareIntent.putExtra("specialTitle",specialTitle+","+content);
        shareIntent.putExtra("shareWays", "1,3,5,7,8");
        shareIntent.setClass(getContext(),
                ShareActivity.class);
        getContext().startActivity(shareIntent);
    }
}

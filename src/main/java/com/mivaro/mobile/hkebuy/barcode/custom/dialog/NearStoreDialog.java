/*
 * Shows a centred dialog with a title and a feature text, a confirm button wired to a
 * caller-supplied listener and a cancel button that dismisses. Long-pressing the feature text
 * highlights it and pops up a copy button that puts the text on the clipboard; closing the popup
 * removes the highlight. When the source is CaptureActivity, dismissing the dialog restarts that
 * activity's camera and decoding. The confirm listener must be set before the dialog is first
 * shown, since onCreate reads it once.
 */
package com.mivaro.mobile.hkebuy.barcode.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.barcode.decoding.CaptureActivityHandler;
import com.mivaro.mobile.service.system.DeviceInfoService;

import common.sdk.base.ui.util.toast.ToastUtil;

public class NearStoreDialog extends Dialog {
    private View.OnClickListener confirmListener;
    private String title, feature;
    private String source;
    private Context context;
    private Button copyButton;

    private TextView featureView;
    private PopupWindow copyPopup;

    /**
     * The highlight set here is undone by the popup's dismiss listener in showCopyPopup.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            featureView.setBackgroundResource(R.color.pub_color_ten);
            featureView.setTextColor(Color.WHITE);
            showCopyPopup();
            return false;
        }
    };

    public NearStoreDialog(Context context, String title, String feature) {
        super(context, R.style.dialog_near_store);
        this.title = title;
        this.feature = feature;
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            DeviceInfoService deviceInfoService = (DeviceInfoService)
                    SuningApplication.getInstance().getService("device_info");
            // Width is three quarters of the shorter screen side, so it fits either orientation: a
            // 1080 by 1920 screen gives 1080 * 3 / 4 = 810.
            int width = deviceInfoService.getScreenWidth(context);
            int height = deviceInfoService.getScreenHeight(context);
            if (width > height) {
                width = height;
            }
            width = width * 3 / 4;
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1.0f; // 设置本身透明度
            window.setAttributes(lp);
            this.setCanceledOnTouchOutside(true);
        }
        // Requested in the constructor, before onCreate calls setContentView, which this request
        // must precede.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_barcode_scan_outer_net_dialog);
        TextView titleView = (TextView) findViewById(R.id.scan_net_out_dialog_title);
        featureView = (TextView) findViewById(R.id.scan_net_out_dialog_feature);
        Button button1 = (Button) findViewById(R.id.button1);
        Button button2 = (Button) findViewById(R.id.button2);
        titleView.setText(title);
        featureView.setText(feature);

        // Read once here, so a listener set after the dialog is created is not attached; a null
        // listener leaves the button with no click action.
        button1.setOnClickListener(confirmListener);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Source CaptureActivity requires the context to be a CaptureActivity, since it is
                // cast without a check; the camera is reinitialised with its surface holder, and
                // decoding restarts only when a capture handler exists.
                if ("CaptureActivity".equals(source)) {
                    CaptureActivity ca = (CaptureActivity) context;
                    ca.initCamera(ca.surfaceHolder);

                    CaptureActivityHandler captureHandler = ca.captureHandler;
                    if (captureHandler != null) {
                        captureHandler.restartPreviewAndDecode();
                    }
                }
            }
        });

        featureView.setOnLongClickListener(longClickListener);
    }

    private void showCopyPopup() {
        // The popup and copy button are built once and reused; the listeners below are set again
        // on every show.
        if (copyPopup == null) {
            View copyView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_barcode_scan_copy, null);
            copyButton = (Button) copyView.findViewById(R.id.scan_copy_bt);
            copyPopup = new PopupWindow(copyView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        DeviceInfoService deviceInfoService = (DeviceInfoService)
                SuningApplication.getInstance().getService("device_info");
        copyPopup.setFocusable(true);
        copyPopup.setOutsideTouchable(true);
        copyPopup.setBackgroundDrawable(new BitmapDrawable());
        // The x offset adds the view's x position and half its width, minus 32 pixels; the y
        // offset is negative by the view height plus a density-scaled amount, so the popup sits
        // above the view instead of below it.
        copyPopup.showAsDropDown(featureView, (int) featureView.getX() + featureView.getWidth() / 2 - 32,
                -(int) (deviceInfoService.density * 34.666666666666664) - featureView.getHeight());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the older text ClipboardManager; the whole feature text is copied, not a
                // selection.
                clipboardManager.setText(feature);
                ToastUtil.show(context, context.getString(R.string.act_webview_copy_success));
                copyPopup.dismiss();
            }
        });
        copyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                featureView.setBackgroundResource(0);
                // Restores the fixed grey 0xFF707070 text colour and clears the highlight
                // background.
                featureView.setTextColor(0xFF707070);
            }
        });
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Lets callers close the dialog without checking its state; dismissing still runs the dismiss
     * listener and its camera restart.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }
}

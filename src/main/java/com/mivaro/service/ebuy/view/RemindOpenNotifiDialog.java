/*
 * Builds a dialog in code that asks the user to turn on notifications. Either constructor makes a
 * head view, an image or a styled title, and passes it to build, which stacks the head, the
 * message and a row of Close and Open buttons. checkAppNofityStatus reports the app's current
 * notification state as one of the three constants.
 */
package com.mivaro.service.ebuy.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.R;

/**
 * 提醒打开系统通知的对话框：图片加说明，或标题加说明；“开启”进入系统的通知设置，“关闭”只关掉对话框。
 * 两个按钮另设的监听都在关闭对话框之前调用。
 */
public class RemindOpenNotifiDialog extends Dialog {

    /** 系统通知已打开 */
    public static final int NOTIFY_OPENED = 1;
    /** 系统通知被关闭 */
    public static final int NOTIFY_CLOSED = 2;
    /** 系统无法告知通知是否打开 */
    public static final int NOTIFY_UNKNOWN = 5;

    /**
     * Optional and read only at click time, so they can be set after construction.
     */
    private View.OnClickListener mLsnOpen;
    private View.OnClickListener mLsnClose;

    public RemindOpenNotifiDialog(Context context, Bitmap image, CharSequence content) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(image);
        imageView.setAdjustViewBounds(true);
        // The image variant takes no button text, so the Open button uses the default string
        // resource.
        build(context, imageView, content, context.getString(R.string.svc_notify_open));
    }

    public RemindOpenNotifiDialog(Context context, String title, String message, String openText) {
        super(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.DKGRAY);
        build(context, titleView, message, openText);
    }

    private void build(Context context, View head, CharSequence content, String openText) {
        // Must run before the setContentView call at the end of build, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 this is 32 px, used around the layout and above and
        // below the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.addView(head);

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setPadding(0, padding, 0, padding);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button close = new Button(context);
        close.setText(R.string.svc_notify_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLsnClose != null) {
                    mLsnClose.onClick(v);
                }
                dismiss();
            }
        });
        Button open = new Button(context);
        // A null or empty openText falls back to the default Open label.
        open.setText(TextUtils.isEmpty(openText) ? context.getString(R.string.svc_notify_open) : openText);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLsnOpen != null) {
                    mLsnOpen.onClick(v);
                }
                // The caller's listener runs first, then the settings page opens, then the dialog
                // closes; a failed launch is only logged, so the dialog still dismisses.
                toNotificationSettings();
                dismiss();
            }
        });
        // Width 0 with weight 1 gives each button half of the row; the Open button gets its own
        // copy of these params.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(close, half);
        buttons.addView(open, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);
    }

    public void setLsnOpen(View.OnClickListener lsnOpen) {
        mLsnOpen = lsnOpen;
    }

    public void setLsnCloseButton(View.OnClickListener lsnClose) {
        mLsnClose = lsnClose;
    }

    /**
     * 打开本应用的系统通知设置；没有该页面时打开应用详情。
     */
    protected void toNotificationSettings() {
        Context context = getContext();
        Intent intent;
        // From API 26 the app's own notification page is opened with the package extra; older
        // systems open the app's details page through a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a context that is not an Activity requires a new task, and the
        // dialog's context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SuningLog.e("RemindOpenNotifiDialog", e);
        }
    }

    /**
     * 本应用的系统通知状态：NOTIFY_OPENED、NOTIFY_CLOSED，或系统低于 4.4 时 NOTIFY_UNKNOWN。
     */
    public static int checkAppNofityStatus(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return NOTIFY_UNKNOWN;
        }
        // Below API 19 the state is reported as unknown; otherwise the support library says
        // whether notifications are enabled for this app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? NOTIFY_OPENED : NOTIFY_CLOSED;
    }
}

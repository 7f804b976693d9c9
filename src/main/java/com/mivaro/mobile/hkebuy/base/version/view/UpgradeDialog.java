/*
 * Shows a non-cancelable upgrade prompt built from a custom layout. Callers set the title,
 * message, version hint and button listeners through the setters, which only store the values in a
 * DialogInfo and in fields. onCreate runs when the dialog is first shown and copies those values
 * into the views once, so setters called after that do not change what is shown. After binding, a
 * posted task adjusts the message view's height from its laid-out line count.
 */
package com.mivaro.mobile.hkebuy.base.version.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.NetUtils;

public class UpgradeDialog extends AlertDialog {

    private Context context;
    /**
     * Holds the title, message, hint and level until bindData copies them into the views.
     */
    private DialogInfo info;
    private View.OnClickListener upgradeListener;
    private String upgradeButtonText;
    private View.OnClickListener cancelListener;
    private TextView titleView;
    private TextView newVersionView;
    private TextView messageView;
    private Button cancelButton;
    private Button upgradeButton;
    private TextView networkRemindView;
    /**
     * Message text size in pixels, read in initViews and used by MessageLayoutAdjuster to size
     * short messages.
     */
    private float textSize;

    /**
     * Runs after the message view is laid out, because getLineCount is only meaningful then. Over
     * five lines, the text is capped at five with an end ellipsis. Under four lines, the view gets
     * a fixed height of three text sizes plus three 8dp gaps; for example, 42px text at density 3
     * gives 3*42 + 3*24 = 198px. Four or five lines are left unchanged.
     */
    private class MessageLayoutAdjuster implements Runnable {

        @Override
        public void run() {
            int lineCount = messageView.getLineCount();
            if(lineCount > 5) {
                messageView.setMaxLines(5);
                messageView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            } else if(lineCount < 4) {
                int pxOfSpacing = dpToPx(context, 8);
                float minHeight = 3 * textSize + 3 * pxOfSpacing;
                messageView.setHeight((int)(minHeight));
            }
        }
    }

    public UpgradeDialog(Context context) {
        super(context);
        this.context = context;
        info = new DialogInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // bindData writes into them.
        setContentView(R.layout.dialog_upgrade);
        initViews();
        setCancelable(false);
        bindData();
    }

    /**
     * Stores the message and sets level to the number of carriage-return-separated parts; for
     * example, "a\rb\rc" gives 3. split drops trailing empty parts, so "a\r" gives 1. An empty or
     * null message leaves level unchanged, and the AlertDialog's own message is never set.
     */
    @Override
    public void setMessage(CharSequence message) {
        info.message = message;
        if(!TextUtils.isEmpty(message)) {
            String s = "" + message;
            String[] arr = s.split("\\r");
            info.level = arr.length;
        }
    }

    /**
     * Only stored for titleView; the AlertDialog's built-in title is not set.
     */
    @Override
    public void setTitle(CharSequence title) {
        info.title = title;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_upgrade_title);
        newVersionView = (TextView)findViewById(R.id.new_version);
        messageView = (TextView) findViewById(R.id.tv_upgrade_message);
        cancelButton = (Button) findViewById(R.id.update_cancel);
        upgradeButton = (Button) findViewById(R.id.upgrade_normal);
        ImageView messageShadow = (ImageView) findViewById(R.id.message_shadow);
        ScrollView upgradeMessageScroll = (ScrollView) findViewById(R.id.upgrade_message_sl);
        networkRemindView = (TextView) findViewById(R.id.network_remind);
        textSize = messageView.getTextSize();
    }

    private void bindData() {
        titleView.setText(info.title);
        // The hint replaces the layout's default text only when it is non-empty.
        if(!TextUtils.isEmpty(info.hint)) {
            newVersionView.setText(info.hint);
        }
        messageView.setText(info.message);
        if(cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // Without an upgrade listener, the button keeps its layout text and has no click handler;
        // the stored button text is applied only together with a listener.
        if(upgradeListener != null) {
            upgradeButton.setOnClickListener(upgradeListener);
            if (!TextUtils.isEmpty(upgradeButtonText)) {
                upgradeButton.setText(upgradeButtonText);
            }
        }
        if (NetUtils.isWifi(context)) {
            networkRemindView.setText(R.string.act_upgrade_remind_wifi_network);
        } else {
            networkRemindView.setText(R.string.act_upgrade_remind_mobile_network);
        }

        messageView.post(new MessageLayoutAdjuster());
    }

    public void setNewVersion(CharSequence value){
        info.hint = value;
    }


    public void setCancelListener(String text, View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public static UpgradeDialog create(Context context) {
        return new UpgradeDialog(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The text is used only if bindData finds a non-null listener; a null or empty text keeps the
     * layout's default label.
     */
    public void setUpgradeListener(String text, View.OnClickListener listener) {
        upgradeListener = listener;
        upgradeButtonText = text;
    }

}

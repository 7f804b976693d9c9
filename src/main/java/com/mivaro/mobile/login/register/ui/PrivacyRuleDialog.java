/*
 * Shows the registration agreement notice as a bottom dialog, with its text built from an HTML
 * string and rendered into styled spans. Taps on the rule and privacy views open those pages: the
 * rule page in a WebViewDialog over this dialog, the privacy page through the page router. Closing
 * through the close icon, or the back key while showing, goes to the OnCloseListener when one is
 * set, so that listener decides whether the dialog goes away. Tapping outside never closes it.
 */
package com.mivaro.mobile.login.register.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.view.WebViewDialog;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

/**
 * 说明：用户隐私协议 弹窗
 */

public class PrivacyRuleDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept for inflating the layout in onCreate and for creating WebViewDialog instances on link
     * taps.
     */
    private Context context;
    private View.OnClickListener clickListener;

    public interface OnCloseListener {
        void close();
    }

    /**
     * When set, the close icon and the back key call this instead of dismissing, so the listener
     * must dismiss the dialog itself if it should close.
     */
    private OnCloseListener closeListener;

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    // 点击返回键时，有关闭回调则交给回调处理
    @Override
    public void onBackPressed() {
        // The callback is used only while the dialog is showing; with no listener, back falls
        // through to the default Dialog handling.
        if (closeListener != null && this.isShowing()){
            closeListener.close();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are the four views that onCreate registers this dialog as click listener for.
        int id = v.getId();
        if (id == R.id.tv_rule) {
            // Opens the bundled asset page in a new WebViewDialog stacked over this one, passing
            // "1" as the title argument.
            openWebPage("1", "file:///android_asset/register_hkuser_rule.html");
        } else if (id == R.id.tv_private) {
            // Routes to the privacy page with a null first argument and the traditional-Chinese
            // page title as the third argument; this dialog stays open underneath.
            PageRouterUtils.homeBtnForward(null, "http://privacy.shop.example/privacy.html#/detail?channelId=CHANNEL_ID&name=privacy&navName=shop&showHead=0", "隱私協議");
        } else if (id == R.id.iv_close) {
            // The close icon never dismisses by itself: with no close listener set, tapping it has
            // no effect.
            notifyClose();
        } else if (id == R.id.button_sure) {
            // Dismisses first, so clickListener, when non-null, runs after the dialog is gone and
            // receives the confirm button view.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    public PrivacyRuleDialog(Context context) {
        // Applies the dialog_float_up style to the dialog window.
        super(context, R.style.dialog_float_up);
        this.context = context;
    }

    private void notifyClose() {
        if (closeListener != null) {
            closeListener.close();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with a null root because the dialog content has no parent yet; the lint warning
        // for that is suppressed on the method.
        View mView = inflater.inflate(R.layout.login_register_dialog, null);
        setContentView(mView);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets bottom gravity on the window's layout attributes so the dialog sits at the screen's
        // bottom edge.
        lp.gravity = Gravity.BOTTOM;

        TextView contentTv = mView.findViewById(R.id.tv_content);
        // The single-argument Html.fromHtml turns the <b> and <br> tags into bold spans and line
        // breaks.
        contentTv.setText(Html.fromHtml(buildContentHtml()));

        mView.findViewById(R.id.iv_close).setOnClickListener(this);
        mView.findViewById(R.id.button_sure).setOnClickListener(this);
        mView.findViewById(R.id.tv_rule).setOnClickListener(this);
        mView.findViewById(R.id.tv_private).setOnClickListener(this);

        // With outside taps disabled, the close icon, confirm button and back key remain the only
        // ways out.
        this.setCanceledOnTouchOutside(false);//点击外部不可关闭窗口
    }

    /**
     * Fixed notice text: bold headings and numbered clauses wrapped in <b>, lines separated by
     * <br>, with no trailing break after the last sentence.
     */
    private String buildContentHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<b>【審慎閱讀】</b>")
                .append("您在申請註冊流程中點擊同意前，應當認真閱讀以下協議。<br>")
                .append("<b>請您務必審慎閱讀、充分理解協議中相關條款內容，其中包括：</b><br>")
                .append("<b>1. 與您約定免除或限制責任的條款；</b><br>")
                .append("<b>2. 與您約定法律適用和管轄的條款；</b><br>")
                .append("<b>3. 其他以粗體下劃線標識的重要條款。</b><br>")
                .append("如您對協議有任何疑問，可向平臺客服咨詢。<br>")
                .append("<b>【特別提示】</b>")
                .append("當您按照註冊頁面提示填寫信息、閱讀並同意協議且完成全部註冊程序後，即表示您已充分閱讀、理解並接受協議的全部內容。<br>")
                .append("<b>閱讀協議的過程中，如果您不同意相關協議或其中任何條款約定，您應立即停止註冊程序。</b>");
        return sb.toString();
    }

    /**
     * WebViewDialog takes the URL before the title, the reverse of this method's parameter order.
     */
    private void openWebPage(String title, String url){
        new WebViewDialog(context, url, title).show();
    }
}

/*
 * Fills a TextView with the registration agreement sentence: a confirm prefix, the user-rule
 * label, an "and" string, and the second rule label, each label made tappable with a light grey
 * background. All setup happens in the constructor. Each tap logs a statistics click event and
 * opens the matching page in a WebViewDialog, using the context held by the helper.
 * LinkMovementMethod is attached so the spans receive taps.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.view.WebViewDialog;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 注册页协议链接文本
 */

public class RegisterAgreementHelper {
    private TextView textView;
    private Context context;

    /**
     * The constructor writes the text immediately, so callers can drop the instance; the spans
     * keep the helper reachable through their outer-class reference.
     */
    public RegisterAgreementHelper(Context context,TextView linkTextView) {
        this.context = context;
        this.textView = linkTextView;
        setupText(linkTextView);
    }

    private void showWebPage(String tit,String url) {
        new WebViewDialog(context, url, tit).show();
    }

    private void setupText(TextView textView) {
        String itemStr = context.getResources().getString(R.string.register_user_rule);
        String itemYfbStr = context.getResources().getString(R.string.register_yfb_rule);
        SpannableString textSpan = new SpannableString(itemStr);
        SpannableString textYfbSpan = new SpannableString(itemYfbStr);
        // Each span stores the full label it covers; onClick uses that label to choose which page
        // to open.
        RuleClickableSpan ruleSpan = new RuleClickableSpan(itemStr);
        RuleClickableSpan yfbRuleSpan = new RuleClickableSpan(itemYfbStr);
        // Both the clickable span and the background span cover the entire label, from 0 to its
        // length.
        textSpan.setSpan(ruleSpan, 0, itemStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textYfbSpan.setSpan(yfbRuleSpan, 0, itemYfbStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Separate background span objects are needed because one span object can have only one
        // range once both labels are appended into the same text. 0xfff2f2f2 is opaque light grey.
        BackgroundColorSpan lightBackgroundSpan = new BackgroundColorSpan(Color.parseColor("#fff2f2f2"));
        BackgroundColorSpan yfbLightBackgroundSpan = new BackgroundColorSpan(Color.parseColor("#fff2f2f2"));
        textSpan.setSpan(lightBackgroundSpan, 0, itemStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textYfbSpan.setSpan(yfbLightBackgroundSpan, 0, itemYfbStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText replaces any earlier content; the appends then produce prefix + user rule +
        // "and" + second rule, in that order.
        textView.setText(context.getString(R.string.cp_lottery_lottery_confirm));
        textView.append(textSpan);
        textView.append(context.getString(R.string.and));
        textView.append(textYfbSpan);
        // Without LinkMovementMethod the ClickableSpans would render but never receive onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class RuleClickableSpan extends ClickableSpan {
        String item;

        /**
         * The parameter named context is the label string, not an Android Context.
         */
        public RuleClickableSpan(String context) {
            super();
            this.item = context;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the text color and skips super, so the default link color and underline
            // are not applied.
            ds.setColor(context.getResources().getColor(R.color.login_text_normal));
        }

        @Override
        public void onClick(View widget) {
            // Branches are tested in order and the first match wins; each span's label equals one
            // of the two resource strings, so the span's own string always matches.
            if(this.item.contains(context.getResources().getString(R.string.register_user_rule))){
                StatisticsTools.setClickEvent("898001036");
                // The user-rule label logs its event and opens the bundled asset page with title
                // argument "1".
                showWebPage("1","file:///android_asset/register_hkuser_rule.html");

            }else if(this.item.contains(context.getResources().getString(R.string.register_yfb_rule))){
                StatisticsTools.setClickEvent("898001142");
                // The second label opens the privacy page with title argument "2".
                showWebPage("2","http://privacy.shop.example/privacy.html#/detail?channelId=CHANNEL_ID&name=privacy&navName=shop&showHead=0");

            }

        }
    }

}

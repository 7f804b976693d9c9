/*
 * A result dialog for a pushed video whose picture and message depend on a type string. Types "3"
 * and "2" show a message with a colored span, and any other value shows the plain pass message.
 * The close icon and the see button both call the registered listener's onAction.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class VideoPushDialog extends Dialog implements View.OnClickListener {
    private VideoPushListener listener;
    public VideoPushDialog(Context context,String type) {
        super(context, R.style.chat_evaluate_dialog);
        View content = LayoutInflater.from(context).inflate(R.layout.evaluate_video_push_dialog,null);
        // When inflation returns null, no content view is set and the clicks are not wired.
        if(content != null) {
            ImageView close = (ImageView)content.findViewById(R.id.closed);
            ImageView bg = (ImageView)content.findViewById(R.id.bg);
            TextView pushTxt = (TextView)content.findViewById(R.id.push_txt);
            LinearLayout luan = (LinearLayout)content.findViewById(R.id.zuan_layout);
            Button see = (Button)content.findViewById(R.id.see);
            if("3".equals(type)) {
                bg.setImageResource(R.drawable.video_max_num);
                luan.setVisibility(View.GONE);
                String txt = context.getText(R.string.video_push_max).toString();
                SpannableStringBuilder style = new SpannableStringBuilder(txt);
                // The span colors characters 23 through 28; setSpan throws
                // IndexOutOfBoundsException if the string is shorter than 29 characters.
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.has_comment_color)),23,29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pushTxt.setText(style);
            } else if("2".equals(type)) {
                bg.setImageResource(R.drawable.video_min_num);
                luan.setVisibility(View.GONE);
                String txt = context.getText(R.string.video_push_mid).toString();
                SpannableStringBuilder style = new SpannableStringBuilder(txt);
                // Colors characters 15 through 18, so this string needs at least 19 characters.
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.has_comment_color)),15,19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pushTxt.setText(style);
            } else {
                bg.setImageResource(R.drawable.video_pass);
                // zuan_layout is hidden in all three branches.
                luan.setVisibility(View.GONE);
                pushTxt.setText(context.getText(R.string.video_push_pass).toString());
            }
            close.setOnClickListener(this);
            see.setOnClickListener(this);

            // Taps outside do not cancel the dialog.
            setCanceledOnTouchOutside(false);
            setContentView(content);
        }
    }

    /**
     * Registers the single listener; a later call replaces it.
     */
    public void setOnCloseListener(VideoPushListener listener) {
        this.listener =listener;
    }

    @Override
    public void onClick(View view) {
        // onClick does not dismiss the dialog itself; both ids lead to the same onAction call, and
        // with no listener set a tap does nothing.
        int id = view.getId();
        if(id == R.id.closed) {
            if(listener != null) {
                listener.onAction();
            }
        } else if(id == R.id.see) {
            if(listener != null) {
                listener.onAction();
            }
        }
    }

    public interface VideoPushListener {
        void onAction();
    }
}

/*
 * Dialog asking the user to log in, with two buttons: cancel only closes it, while the login
 * button calls the given LoginListener and then closes it.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.hkebuy.R;

public class LuckyNotLoginDialog extends Dialog {

    private LoginListener loginListener;

    public LuckyNotLoginDialog(Context context, LoginListener loginListener) {
        super(context, R.style.customdialog);
        this.loginListener = loginListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_lucky_not_login);

        Window window = getWindow();
        if (window != null) {
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is 88% of the display width; a 1080px-wide display gives 950px (950.4
            // truncated by the int cast).
            p.width = (int) (d.getWidth() * 0.88);//设定宽度
            getWindow().setAttributes(p);
        }
        // Bound after setContentView, since findViewById needs the inflated layout.
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_lucky_not_login_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_lucky_go_to_login).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_lucky_not_login_cancel:
                    dismiss();
                    break;
                case R.id.btn_lucky_go_to_login:
                    // The listener may be null; the dialog closes in either case.
                    if (loginListener != null) {
                        loginListener.onGoToLogin();
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public interface LoginListener {
        void onGoToLogin();
    }
}

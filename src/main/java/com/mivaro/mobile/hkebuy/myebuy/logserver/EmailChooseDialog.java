/*
 * Collects a mail account from the user and sends a prepared message in the background, reporting
 * progress through a Handler supplied by the caller. The caller sets subject, body and attachment
 * path with setMailContent before the confirm button is pressed. onCreate wires a toggle between a
 * radio list of preset accounts and a form for a typed address and password. On confirm, the
 * chosen or typed account is filled with the stored content and the handler gets -1. A worker
 * thread then sends the mail and posts 1 on success or 0 on failure, while the dialog closes
 * without waiting.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.sdk.base.ui.util.toast.ToastUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.myebuy.logserver.tools.MailAccount;
import com.mivaro.mobile.hkebuy.myebuy.logserver.tools.MailSender;
import com.mivaro.mobile.hkebuy.util.StringUtil;

public class EmailChooseDialog extends Dialog {
    private Context context;
    private String subject;
    private String body;
    private String filePath;
    /**
     * Receives the codes -1, 1 and 0 through sendEmptyMessage; messages posted from the worker
     * thread arrive on the handler's own looper.
     */
    private Handler resultHandler;

    public EmailChooseDialog(Context context, Handler resultHandler) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.resultHandler = resultHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 首先调用基类方法
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_mail, null, false);
        final RadioGroup defaultList = (RadioGroup) view.findViewById(R.id.rd_mail_addrs);
        final LinearLayout inputEmail = (LinearLayout) view.findViewById(R.id.layout_input_mail);
        final EditText account = (EditText) view.findViewById(R.id.edt_mail_addr);
        final EditText pwd = (EditText) view.findViewById(R.id.edt_mail_pwd);
        final TextView tvChange = (TextView) view.findViewById(R.id.txt_other_mail);
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio list's visibility is the only record of which mode is active; the
                // confirm handler reads it again to choose where the account comes from.
                if (defaultList.getVisibility() == View.VISIBLE) {
                    defaultList.setVisibility(View.GONE);
                    inputEmail.setVisibility(View.VISIBLE);
                    tvChange.setText(R.string.logserver_default_list);
                } else if (defaultList.getVisibility() == View.GONE) {
                    defaultList.setVisibility(View.VISIBLE);
                    inputEmail.setVisibility(View.GONE);
                    tvChange.setText(R.string.logserver_other_email);
                }
            }
        });
        view.findViewById(R.id.btn_cdialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cdialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailAccount mailAccount = null;
                if (defaultList.getVisibility() == View.VISIBLE) {
                    // Any checked id other than the first button, including no selection at all,
                    // picks the second preset account.
                    if (defaultList.getCheckedRadioButtonId() == R.id.rdo_mail_qq) {
                        mailAccount = MailSender.accounts.get(0);
                    } else {
                        mailAccount = MailSender.accounts.get(1);
                    }

                } else if (defaultList.getVisibility() == View.GONE) {

                    // Both fields are checked after trimming, but the password stored below keeps
                    // any surrounding whitespace.
                    if ("".equals(account.getText().toString().trim())) {
                        ToastUtil.show(context, R.string.logserver_input_email);
                        return;
                    }
                    if ("".equals(pwd.getText().toString().trim())) {
                        ToastUtil.show(context, R.string.logserver_email_pwd);
                        return;
                    }
                    mailAccount = new MailAccount();
                    String strAddr = account.getText().toString().trim();
                    if (!StringUtil.isEmail(strAddr)) {
                        ToastUtil.show(context, R.string.logserver_error_email);
                        return;
                    }
                    mailAccount.user = strAddr;// 邮箱地址;
                    // Sender and recipient are the same address, so the message goes to the user's
                    // own mailbox.
                    mailAccount.to = strAddr;// 邮箱地址;
                    // Host and username come from splitting at the '@': name@domain gives host
                    // smtp.domain and username name.
                    mailAccount.host = "smtp." + strAddr.substring(strAddr.indexOf("@") + 1);
                    mailAccount.username = strAddr.substring(0, strAddr.indexOf("@"));
                    mailAccount.password = pwd.getText().toString();
                }

                // If the radio list is neither visible nor gone, the account stays null; sendMail
                // then throws inside the worker's try, which reports 0.
                if (mailAccount != null) {
                    mailAccount.subject = subject;
                    mailAccount.text = body;
                    mailAccount.filePath = filePath;
                }
                // -1 is posted before the thread starts, so the handler always sees it before
                // either result code.
                resultHandler.sendEmptyMessage(-1);
                // The anonymous thread needs a final copy to capture; this copy shadows the
                // address field of the same name.
                final MailAccount account = mailAccount;
                new Thread() {
                    @Override
                    public void run() {
                        boolean isSuccess = false;
                        try {
                            isSuccess = new MailSender().sendMail(account);
                        } catch (Exception e) {
                            SuningLog.e(this, e);
                            isSuccess = false;
                        }
                        if (isSuccess) {
                            resultHandler.sendEmptyMessage(1);
                        } else {
                            resultHandler.sendEmptyMessage(0);
                        }
                    }
                }.start();
                // Dismissing here does not stop the worker, which still posts its result
                // afterwards.
                dismiss();
            }
        });
        setContentView(view);
        // Only the window's attribute object is edited; when there is no window the defaults stay.
        if (null != getWindow()) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Must be called before confirm; otherwise the account carries a null subject, body and file
     * path.
     */
    public void setMailContent(String subject, String body, String filepath) {
        this.subject = subject;
        this.body = body;
        this.filePath = filepath;

    }
}

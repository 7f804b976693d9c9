/*
 * Lets the user bind a cipher with a phone number and SMS check code, then routes to a result
 * screen. initViews looks up the inputs, attaches one shared TextWatcher that enables submit only
 * when all three fields hold text, and fills the rule text and rule page from intent extras.
 * onClick validates input and sends RedPackBindTask with id 101. onNetResult handles its reply
 * and, when a ticket was sent and the CIFReadType switch is "1", chains NewMemberRedTask with id
 * 102. ticketValue carries the ticket value from the first reply to the second.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.WebviewStatisticsUtils;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.invite.NewMemberRedTask;
import com.mivaro.mobile.hkebuy.invite.RedPackBindTask;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.util.HashMap;
import java.util.regex.Pattern;

public class GetRedPackActivity extends SuningActivity implements View.OnClickListener {
	private EditText cipherEdit,checkCodeEdit;
    private TextView tvContent;
    private WebView wvRule;
    /**
     * Set from the id-101 reply and read when building the GroupRedPackActivity intent on the
     * id-102 reply.
     */
    private String ticketValue = "";
    private Button submitButton;
    private EditText phoneEdit;
    /**
     * A 1 followed by exactly ten digits, eleven characters in all: "10000000000" matches, while
     * "1000000000" (ten characters) and anything starting with "2" do not.
     */
    private static final String REGEX = "^1\\d{10}$";
    private RegetCodeButton regetCodeButton;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fields are trimmed here, so whitespace-only input keeps submit disabled; onClick
            // re-checks the cipher and phone untrimmed.
            String cipher = cipherEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String check = checkCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cipher) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(check)) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

	private void initViews() {
		cipherEdit = (EditText)findViewById(R.id.et_grp_cipher);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
        checkCodeEdit = (EditText) findViewById(R.id.check_code_input);
        regetCodeButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
		tvContent = (TextView)findViewById(R.id.tv_grp_content);
		wvRule = (WebView)findViewById(R.id.wb_grp_rule);
        submitButton = (Button) findViewById(R.id.btn_grp_submit);

        cipherEdit.addTextChangedListener(inputWatcher);
        phoneEdit.addTextChangedListener(inputWatcher);
        checkCodeEdit.addTextChangedListener(inputWatcher);

        regetCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        String redPackRule = getIntent().getStringExtra("redPackRule");
        if(TextUtils.isEmpty(redPackRule)) {
            tvContent.setText("");
        } else {
            // The extra may hold a literal backslash-n pair, which is turned into a real line
            // break first.
            redPackRule = redPackRule.replace("\\n", "\n");
            if(redPackRule != null && redPackRule.contains("15688")) {
                // Html.fromHtml ignores raw line breaks, so they become <br /> tags whenever the
                // text is rendered as HTML to colour the literal 15688.
                String back = redPackRule.replace("15688", "<font color='#f29400'>15688</font>").replace("\n", "<br />");
                tvContent.setText(Html.fromHtml(back));
            } else {
                tvContent.setText(redPackRule);
            }
        }
        String ticketRuleUrl = getIntent().getStringExtra("ticketRuleUrl");
        if(TextUtils.isEmpty(ticketRuleUrl)) {
            wvRule.setVisibility(View.GONE);
        } else {
            wvRule.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                // Done before loadUrl so the loaded page never sees the removed interface; skipped
                // below API level 14.
                wvRule.removeJavascriptInterface("searchBoxJavaBridge_");
            }
            WebviewStatisticsUtils.loadUrl(wvRule, ticketRuleUrl);
        }
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.act_myebuy_cpacps_grs);
	}

	@Override
	public void onClick(View v) {
		// The phone is read untrimmed, so leading or trailing spaces fail the REGEX match and show
		// the format toast.
		String phone = phoneEdit.getText().toString();
		Pattern pattern = Pattern.compile(REGEX);
		// For the resend-code button, an empty phone and a phone not matching REGEX each show
		// their own toast and end the click.
		if (v.getId() == R.id.get_phone_check_code_again) {
			if (TextUtils.isEmpty(phone)) {
				displayToast(R.string.hotelbook_info_linker_phone_null_check);
				return;
			} else {
				if (!pattern.matcher(phone).matches()) {
					displayToast(R.string.hotelbook_info_linker_phone_check);
					return;
				}
			}
		} else if (v.getId() == R.id.btn_grp_submit) {
			String cipher = cipherEdit.getText().toString();
            if (TextUtils.isEmpty(cipher)) {
                displayToast(getString(R.string.invite_input_cipher_empty));
                return;
            } else if (cipher.length() > 10) {
                displayToast(getString(R.string.invite_input_cipher_too_long));
                return;
            }

            if (TextUtils.isEmpty(phone)) {
                displayToast(R.string.hotelbook_info_linker_phone_null_check);
                return;
            } else {
                if (!pattern.matcher(phone).matches()) {
                    displayToast(R.string.hotelbook_info_linker_phone_check);
                    return;
                }
            }
            String checkCode = checkCodeEdit.getText().toString().trim();
            // The trimmed check code needs at least 4 characters; no upper bound or digit check is
            // applied.
            if (TextUtils.isEmpty(checkCode) || checkCode.length() < 4) {
                displayToast(R.string.pls_input_correct_code);
                return;
            }
			RedPackBindTask task = new RedPackBindTask();
			task.setParams(cipher, checkCode, phone);
			task.setLoadingType(2);
			// Id 101 is the value onNetResult switches on to recognise this reply.
			task.setId(101);
			executeNetTask(task);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getredpack,true);
        setHeaderTitle(R.string.redpackentry);
        setHeaderBackVisible(true);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		if(task != null) {
			switch(task.getId()) {
			case 101:
				if(result.isSuccess()) {
                    // Stored as soon as binding succeeds, before either branch, from the edit
                    // text's current contents.
                    SuningSP.getInstance().putPreferencesVal("cipher_order", cipherEdit.getText().toString());
					HashMap<String,String> data = (HashMap<String, String>) result.getData();
					if("1".equals(data.get("isSendTicket"))) {
						ticketValue = data.get("ticketVal");
						SwitchManager switchManager = SwitchManager.getInstance(getApplicationContext());
						// The switch value defaults to "0" when unset, which takes the else branch
						// straight to the success screen.
						if("1".equals(switchManager.getSwitchValue("CIFReadType", "0"))) {
							NewMemberRedTask redTask = new NewMemberRedTask(false);
							redTask.setId(102);
							// The loading view is not hidden here, so it stays up until the id-102
							// reply arrives.
							executeNetTask(redTask);
						} else {
							hideLoadingView();
							displayToast(getString(R.string.invite_bind_cipher_success));
							Intent intent = new Intent(GetRedPackActivity.this,
									CipherSubmitSuccessActivity.class);
							startActivity(intent);
                            finish();
						}
					} else {
						hideLoadingView();
						displayToast(getString(R.string.invite_bind_cipher_success));
                        Intent intent = new Intent(GetRedPackActivity.this,
								CipherSubmitSuccessActivity.class);
						startActivity(intent);
                        finish();
					}
				} else {
					hideLoadingView();
					String msg = (String) result.getData();
                    View.OnClickListener listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    };
                    // On failure the reply's data is shown as the message, with a confirm button
                    // whose listener does nothing, so the user stays on this form to retry.
                    displayDialog("", msg,
                            getString(R.string.app_dialog_confirm),
                            listener,
                            null, null);
				}
				break;
			case 102:
				if(result.isSuccess()) {
					hideLoadingView();
					HashMap<String, String> data = (HashMap<String, String>)result.getData();
					// These two values travel with ticketValue from the id-101 reply, and
					// GroupRedPackActivity reads all three as extras.
					String groupRedVal = data.get("groupRedpackVal");
					String shareUrl = data.get("shareUrl");

					Intent intent = new Intent(this, GroupRedPackActivity.class);
					intent.putExtra("normalTicketVal", ticketValue);
					intent.putExtra("groupTicketVal", groupRedVal);
					intent.putExtra("shareUrl", shareUrl);
					startActivity(intent);
                    finish();
				} else {
					//未领到拼手气红包，进入绑定成功页面
					hideLoadingView();
					Intent intent = new Intent(this, CipherSubmitSuccessActivity.class);
					startActivity(intent);
                    finish();
				}
				break;
			}
		}
	}
}

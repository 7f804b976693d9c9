/*
 * Lets a signed-in user edit their nickname and submit it to the server. The screen starts with
 * the name passed in the "nickName" intent extra. A text watcher enables the save button only
 * while the field holds text, and the save listener validates the input before starting an update
 * task. The server reply arrives in onNetResult, which closes the screen on success and shows the
 * error text otherwise. initViews must run after setContentView in onCreate, because it looks up
 * the views that all the listeners then share.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.home.task.UpdateMemberInfoTask;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Pattern;

public class ModifyNickNameActivity extends SuningActivity {
    private EditText nickNameEdit;
    private String originalNickName;
    private Button saveButton;
    /**
     * Arms a one-shot clear: while true, the next focus change or tap on the field empties it and
     * sets this back to false.
     */
    private boolean clearOnFocus = false;
    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. The order is:
     * blank after trimming, weighted length outside 4..20, digits only, then any character other
     * than ASCII letters, digits, underscore, hyphen or the CJK range U+4E00 to U+9FA5. Example:
     * "ab中" weighs 1+1+2 = 4 and passes the length check, while "abc" weighs 3 and fails it.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatisticsTools.setClickEvent("898001070");
            String nickName = ModifyNickNameActivity.this.nickNameEdit.getText().toString();
            if (nickName.trim().equals("")) {
                displayToast(getString(R.string.act_myebuy_nickname_vali_null));
                return;
            }
            int nickNameLength = ModifyNickNameActivity.getNickNameLength(nickName);
            if (nickNameLength < 4 || nickNameLength > 20) {
                displayToast(getString(R.string.act_myebuy_nickname_vali_length));
            } else if (Pattern.compile("[0-9]*").matcher(nickName).matches()) {
                displayToast(getString(R.string.act_myebuy_nickname_vali_pure_number));
            } else if (Pattern.compile("^[\\w\\-\\u4e00-\\u9fa5]+$").matcher(nickName).matches()) {
                // An unchanged name closes the screen without any network call.
                if (nickName.equals(ModifyNickNameActivity.this.originalNickName)) {
                    ModifyNickNameActivity.this.finish();
                    return;
                }
                // Sends the new name with the current customer number; the reply is handled in
                // onNetResult.
                UpdateMemberInfoTask updateMemberInfoTask = new UpdateMemberInfoTask(1, nickName);
                updateMemberInfoTask.setCustNum(ModifyNickNameActivity.this.getUserService().getCustNum());
                ModifyNickNameActivity.this.executeNetTask(updateMemberInfoTask);
            } else {
                displayToast(getString(R.string.act_myebuy_nickname_vali_format));
            }
        }
    };
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            StatisticsTools.setClickEvent("898001068");
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            StatisticsTools.setClickEvent("898001068");
        }

        @Override
        public void afterTextChanged(Editable editable) {
            StatisticsTools.setClickEvent("898001068");
            if (editable != null) {
                if (TextUtils.isEmpty(editable.toString())) {
                    ModifyNickNameActivity.this.saveButton.setEnabled(false);
                    ModifyNickNameActivity.this.saveButton.setTextColor(ModifyNickNameActivity.this.getResources().getColor(R.color.process_text_color_gray));
                    return;
                }
                ModifyNickNameActivity.this.saveButton.setEnabled(true);
                ModifyNickNameActivity.this.saveButton.setTextColor(ModifyNickNameActivity.this.getResources().getColor(R.color.white));
                return;
            }
            ModifyNickNameActivity.this.saveButton.setEnabled(false);
        }
    };

    // Non-ASCII characters count as two.
    private static int getNickNameLength(String str) {
        // Null weighs 0. Counting is per UTF-16 char, so a character stored as a surrogate pair
        // adds 4.
        if (str == null) {
            return 0;
        }
        int i = 0;
        for (char c : str.toCharArray()) {
            i++;
            if (!isAsciiChar(c)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.modify_nickname_title_statistic);
    }

    private static boolean isAsciiChar(char c) {
        // Integer division by 128 gives zero exactly when the char value is below 128.
        return c / 128 == 0;
    }

    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("898001067");
        return super.onBackKeyPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_myebuy_modify_nickname, true);
        setHeaderTitle(R.string.act_myebuy_nickname_title);
        setHeaderBackVisible(true);
        setSatelliteMenuVisible(false);
        initViews();
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_nickname));
    }

    private void initViews() {
        this.nickNameEdit = (EditText) findViewById(R.id.edt_nickname);
        DelImgView delImgView = (DelImgView) findViewById(R.id.img_delete);
        this.saveButton = (Button) findViewById(R.id.btn_save);
        this.nickNameEdit.addTextChangedListener(this.inputWatcher);
        delImgView.setOperEditText(this.nickNameEdit);
        delImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("898001069");
                ModifyNickNameActivity.this.nickNameEdit.setText("");
            }
        });
        this.saveButton.setOnClickListener(this.saveClickListener);
        // If the extra is missing this is null, which never equals a non-blank entry, so any valid
        // name is then sent.
        this.originalNickName = getIntent().getStringExtra("nickName");
        // Set after the watcher is attached, so afterTextChanged runs and gives the save button
        // its state for this starting text.
        this.nickNameEdit.setText(this.originalNickName);
        this.nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (ModifyNickNameActivity.this.clearOnFocus) {
                    ModifyNickNameActivity.this.nickNameEdit.setText("");
                    ModifyNickNameActivity.this.clearOnFocus = false;
                }
            }
        });
        this.nickNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModifyNickNameActivity.this.clearOnFocus) {
                    ModifyNickNameActivity.this.nickNameEdit.setText("");
                    ModifyNickNameActivity.this.clearOnFocus = false;
                }
            }
        });
    }

    @Override
    public void onNetResult(SuningJsonTask suningJsonTask, SuningNetResult suningNetResult) {
        // A null result is ignored and the screen stays open. On success the "sp_show_is_reflush"
        // preference is set to true before closing. The result data is cast to String and shown as
        // the toast text.
        if (suningNetResult != null) {
            if (suningNetResult.isSuccess()) {
                SuningSP.getInstance().putPreferencesVal("sp_show_is_reflush", true);
                displayToast((String) suningNetResult.getData());
                finish();
                return;
            }
            displayToast(suningNetResult.getErrorMessage());
        }
    }
}

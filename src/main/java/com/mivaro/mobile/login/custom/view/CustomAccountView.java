/*
 * Builds one input row for account, phone or email entry and forwards the row's events to one of
 * two listener interfaces. Each constructor inflates the same layout as a full-width child with a
 * fixed height, then caches the child views in a holder. setAccountViewUi then picks a mode: it
 * sets the title and hint, chooses which of the two inputs is visible and attaches listeners.
 * Modes 1 and 4 report to the AccountLoginListener, mode 2 reports to the PhoneLoginListener and
 * mode 3 wires neither. Apart from setPhoneText, the text and focus helpers act on the account
 * input, whichever input is visible.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomAccountView extends LinearLayout {

    private static final String TAG = "CustomAccountView";
    private Context mContext;
    private AccountViewHolder mHolder;
    private int source;
    /**
     * Both listener fields are read when each event fires, so they can be set before or after
     * setAccountViewUi. While a field is null, its events are dropped.
     */
    private AccountLoginListener mLoginAccountListener;
    private PhoneLoginListener mLoginPhoneListener;

    public void setLoginAccountListener(AccountLoginListener loginAccountListener) {
        mLoginAccountListener = loginAccountListener;
    }

    public void setLoginPhoneListener(PhoneLoginListener loginListener) {
        mLoginPhoneListener = loginListener;
    }

    public CustomAccountView(Context context) {
        super(context);
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44.0F));
        // The layout is inflated with a null parent, so its root layout attributes are not
        // applied; the LayoutParams built just above decide the row's size.
        addView(View.inflate(context, R.layout.account_view, null), params);
        initView();
    }

    public CustomAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44.0F));
        addView(View.inflate(context, R.layout.account_view, null), params);
        initView();
    }

    public CustomAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44.0F));
        addView(View.inflate(context, R.layout.account_view, null), params);
        initView();
    }

    /**
     * findViewById searches this view's children, so it must run after addView. An id missing from
     * the layout leaves its holder field null, and a view of another type makes the cast throw.
     */
    private void initView() {
        mHolder = new AccountViewHolder();
        mHolder.titleView = (TextView) findViewById(R.id.textView);
        mHolder.accountInput = (AutoCompleteTextView) findViewById(R.id.account);
        mHolder.phoneInput = (EditText) findViewById(R.id.phone);
        mHolder.deleteButton = (DelImgView) findViewById(R.id.img_delete_account);
        mHolder.chooseAccountLayout = (LinearLayout) findViewById(R.id.choose_account);
        mHolder.chooseAccountIcon = (ImageView) findViewById(R.id.iv_choose_account);

    }

    public AutoCompleteTextView getActvAccount(){
        return mHolder.accountInput;
    }

    public ImageView getIvChooseAccount(){
        return mHolder.chooseAccountIcon;
    }

    /**
     * Leading and trailing spaces are removed, so "  abc " gives "abc".
     */
    public String getAccountText() {
        return mHolder.accountInput.getText().toString().trim();
    }

    public void setAccountText(String accountText){
        mHolder.accountInput.setText(accountText);
    }

    public void setPhoneText(String phoneText) {
        mHolder.phoneInput.setText(phoneText);
    }

    public void setActvAccountSelection(){
        // The trimmed length never exceeds the raw length, so the index stays in range. If the
        // text has surrounding spaces, the cursor stops short of the end: for "abc  " it lands at
        // 3.
        mHolder.accountInput.setSelection(getAccountText().length());
    }

    public boolean hasAccountFocus(){
        // True when the account input itself or a descendant of it holds focus.
        return mHolder.accountInput.hasFocus();
    }

    public boolean requestActvAccountFocus(){
        return mHolder.accountInput.requestFocus();
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setChooseAccountLayoutVisibility(  int visibility) {
        mHolder.chooseAccountLayout.setVisibility(visibility);
    }

    /**
     * Text watchers and global layout listeners are added rather than replaced, so a second call
     * makes each of those events fire twice. Click and focus listeners are replaced. A source
     * outside 1 to 4 leaves the row as inflated.
     */
    public void setAccountViewUi(int source) {

        // 1: account login, 2: phone login, 3: register phone, 4: email account
        if (source == 1) {
            mHolder.titleView.setText(mContext.getString(R.string.logon_account));
            mHolder.accountInput.setHint(mContext.getString(R.string.logon_account_hint));

            mHolder.accountInput.setVisibility(View.VISIBLE);
            mHolder.phoneInput.setVisibility(View.GONE);

            // Points the delete control at the input it works on. The click listener set next
            // clears that input itself and records a statistics event.
            mHolder.deleteButton.setOperEditText(mHolder.accountInput);
            mHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText("") also runs the text watcher added below, so clearing reports an
                    // empty-text change and records that watcher's event too.
                    mHolder.accountInput.setText("");
                    StatisticsTools.setClickEvent("898001018");
                }
            });
            // Only modes 1 and 2 make the choose-account row clickable. Mode 1 routes the click to
            // the account listener.
            mHolder.chooseAccountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onChooseAccountClicked();
                    }
                }
            });

            // A global layout listener runs after every layout pass of the window's view tree, not
            // once, so onAccountLayoutChanged can fire many times.
            mHolder.accountInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onAccountLayoutChanged();
                    }
                }
            });

            mHolder.accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recorded on every edit, including programmatic ones from setAccountText and
                    // from the clear button, before the listener hears of it.
                    StatisticsTools.setClickEvent("898001001");
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onAccountTextChanged(s);
                    }
                }
            });

            // Replaces any earlier focus listener, because a view holds only one.
            mHolder.accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onAccountFocusChanged(hasFocus);
                    }
                }
            });

            // Like the listener above, this runs on every layout pass. The statistics event and
            // onChooseIconShown therefore repeat each time, whether or not the icon is visible.
            mHolder.chooseAccountIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    StatisticsTools.setClickEvent("898001006");
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onChooseIconShown();
                    }
                }
            });

        } else if (source == 2) {
            mHolder.titleView.setText(mContext.getString(R.string.union_logon_phonenumber));
            mHolder.accountInput.setHint(mContext.getString(R.string.logon_phone_hint));
            // setFilters replaces the whole filter array, capping input at 11 characters. Mode 1
            // sets no filter, so a cap left by an earlier mode 2 or 4 call stays in place.
            mHolder.accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

            mHolder.accountInput.setVisibility(View.VISIBLE);
            mHolder.phoneInput.setVisibility(View.GONE);

            // Unlike modes 1 and 4, this mode attaches no click listener of its own to the delete
            // control.
            mHolder.deleteButton.setOperEditText(mHolder.accountInput);

            mHolder.chooseAccountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mLoginPhoneListener != null){
                        mLoginPhoneListener.onPhoneChooseClicked();
                    }
                }
            });

            mHolder.accountInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mLoginPhoneListener != null){
                        mLoginPhoneListener.onPhoneLayoutChanged();
                    }
                }
            });

            mHolder.accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(mLoginPhoneListener != null){
                        mLoginPhoneListener.onPhoneTextChanged(s);
                    }
                }
            });

            mHolder.accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(mLoginPhoneListener != null){
                        mLoginPhoneListener.onPhoneFocusChanged(hasFocus);
                    }
                }
            });

            mHolder.chooseAccountIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mLoginPhoneListener != null){
                        mLoginPhoneListener.onPhoneIconShown();
                    }
                }
            });

        } else if(source == 3){
            // Mode 3 only swaps in the phone input and points the delete control at it, and it
            // attaches no listeners. getAccountText still reads the hidden account input.
            mHolder.titleView.setText(mContext.getString(R.string.register_phonenumber));
            mHolder.phoneInput.setHint(mContext.getString(R.string.union_logon_phonenumber_hint));

            mHolder.accountInput.setVisibility(View.GONE);
            mHolder.phoneInput.setVisibility(View.VISIBLE);

            mHolder.deleteButton.setOperEditText(mHolder.phoneInput);
        } else if(source == 4){
            // Mode 4 reuses the account listener for layout, text and focus events but wires
            // neither the choose-account row nor its icon.
            mHolder.titleView.setText(mContext.getString(R.string.email_account));
            mHolder.accountInput.setHint(mContext.getString(R.string.email_account_hint));

            // Caps email input at 50 characters, replacing any earlier filters.
            InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(50) };
            mHolder.accountInput.setFilters(filters);

            mHolder.accountInput.setVisibility(View.VISIBLE);
            mHolder.phoneInput.setVisibility(View.GONE);

            mHolder.deleteButton.setOperEditText(mHolder.accountInput);
            mHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHolder.accountInput.setText("");
                    StatisticsTools.setClickEvent("898001028");
                }
            });

            mHolder.accountInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onAccountLayoutChanged();
                    }
                }
            });

            mHolder.accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onAccountTextChanged(s);
                    }
                }
            });

            mHolder.accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(mLoginAccountListener != null){
                        mLoginAccountListener.onAccountFocusChanged(hasFocus);
                    }
                }
            });
        }

    }

    /**
     * Modes 1 and 4 both report here, but onChooseIconShown and onChooseAccountClicked come only
     * from mode 1.
     */
    public interface AccountLoginListener {
        void onChooseIconShown();

        void onAccountTextChanged(Editable editable);

        void onAccountFocusChanged(boolean hasFocus);

        void onAccountLayoutChanged();

        void onChooseAccountClicked();
    }

    /**
     * Only mode 2 reports to this listener.
     */
    public interface PhoneLoginListener {
        void onPhoneIconShown();

        void onPhoneTextChanged(Editable editable);

        void onPhoneFocusChanged(boolean hasFocus);

        void onPhoneChooseClicked();

        void onPhoneLayoutChanged();
    }

    /**
     * initView fills this holder once. Any field whose id is absent from the layout stays null.
     */
    private class AccountViewHolder {
        private TextView titleView;
        private AutoCompleteTextView accountInput;
        private EditText phoneInput;

        private DelImgView deleteButton;
        private LinearLayout chooseAccountLayout;
        private ImageView chooseAccountIcon;
    }

}

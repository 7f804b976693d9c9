/*
 * Shows a quantity editor for a cart item, with an input field, minus and plus buttons, cancel and
 * confirm. A builder packs the starting quantity, the stock limit and a stock message into
 * arguments, and readArguments unpacks them in onCreateView before the text watcher is attached.
 * Every text change runs through the watcher, whether typed or caused by the buttons. The watcher
 * rejects or clamps the value and then refreshes the buttons. Confirm hands the last accepted text
 * to the listener and closes the dialog.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

/**
* 描述:修改数量弹窗
*/
public class EditNumberDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Validates each edit after it happens. Text starting with 0, or above the app-wide purchase
     * cap, is replaced by the last accepted numberText. Text above the stock limit is replaced by
     * the limit, and the stock message is shown as a toast. Each setText here re-enters this
     * watcher with the replacement, which then passes through the same checks. Only text that
     * passes is stored in numberText and number. Example with a cap of 99 and maxQuantity 5:
     * typing 7 becomes 5 with a toast, and typing 150 reverts to the previous value.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed first, so padded input is still caught; this rejects 0 and
            // values such as 05.
            if (s.toString().trim().startsWith("0")) {
                numberEdit.setText(numberText);
                return;
            }
            int editNumber = parseNumber(s.toString());
            // The stock checks run only when a positive stock limit was passed. Without one, typed
            // values are not capped here, and only the plus button is disabled at the app cap.
            if (maxQuantity > 0) {
                if (editNumber > AppConfig.getMaxBuyNum()) {
                    numberEdit.setText(numberText);
                    return;
                } else if (editNumber > maxQuantity) {
                    numberEdit.setText(maxQuantity + "");
                    if (!TextUtils.isEmpty(availableQtyMsg)) {
                        ToastUtil.showToast(availableQtyMsg);//商品库存不足.
                    }
                    return;
                }
            }
            // Empty text also reaches this point: it parses to 0, so numberText becomes empty and
            // the minus button is disabled.
            numberText = s.toString();
            number = parseNumber(numberText);
            updateButtons(number);
        }
    };
    /**
     * Parsed value of numberText; the plus and minus buttons step this value and write it back as
     * text.
     */
    private int number;
    /**
     * Last text that passed the watcher. It is used to revert bad input and is passed to the
     * listener on confirm, so it can be empty.
     */
    private String numberText;
    private EditText numberEdit;
    private ImageView subButton;
    private ImageView addButton;
    /**
     * Stock limit from the arguments. It is 0 when missing or not a number, which turns off the
     * stock checks.
     */
    private int maxQuantity;
    private String availableQtyMsg;

    /**
     * Cancel only closes, while confirm reports numberText before closing. Minus and plus change
     * number and write it back, so the watcher validates the stepped value and refreshes the
     * buttons. The buttons' enabled states stop a step below 1 or past the caps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart1_edit_cancel:
                dismiss();
                break;
            case R.id.cart1_edit_confirm:
                if (listener != null) {
                    listener.onNumberConfirmed(numberText);
                }
                dismiss();
                break;
            case R.id.cart1_edit_sub_bt:
                number--;
                numberEdit.setText(number + "");
                break;
            case R.id.cart1_edit_add_bt:
                number++;
                numberEdit.setText(number + "");
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(
                DialogFragment.STYLE_NO_FRAME,
                R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cart1_edit_number_dialog, container, false);
        TextView cancelText = (TextView) rootView.findViewById(R.id.cart1_edit_cancel);
        TextView confirmText = (TextView) rootView.findViewById(R.id.cart1_edit_confirm);
        subButton = (ImageView) rootView.findViewById(R.id.cart1_edit_sub_bt);
        addButton = (ImageView) rootView.findViewById(R.id.cart1_edit_add_bt);
        numberEdit = (EditText) rootView.findViewById(R.id.cart1_edit_product_num);
        // 设置点击按钮点击事件
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // readArguments has to run before the watcher is attached and the text is set, because the
        // watcher reads maxQuantity and numberText.
        readArguments();
        numberEdit.addTextChangedListener(textWatcher);
        // Setting the starting text goes through the watcher, which also sets the button
        // backgrounds.
        numberEdit.setText(numberText);
        // Tapping the field moves the cursor to the end of the text.
        numberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberEdit.setSelection(numberEdit.getText().toString().length());
            }
        });
        // Plus is enabled only below the app cap and, when a stock limit exists, below that limit
        // as well; minus needs a value above 1. Example: number 5 with maxQuantity 5 disables
        // plus.
        boolean isAddEnable;
        if (maxQuantity > 0) {
            isAddEnable = (number < AppConfig.getMaxBuyNum())
                    && (number < maxQuantity);
        } else {
            isAddEnable = (number < AppConfig.getMaxBuyNum());
        }
        addButton.setEnabled(isAddEnable);
        subButton.setEnabled(number > 1);
        // Asks the input method to show the keyboard for the field, then removes focus from the
        // field.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(numberEdit, 0);

        numberEdit.clearFocus();
        numberEdit.invalidate();
        return rootView;
    }

    /**
     * Sets the window to resize for the soft keyboard and requests a centered, wrap-content layout
     * before super.onStart() shows the dialog.
     */
    @Override
    public void onStart() {
        Window w = getDialog().getWindow();
        if (w != null) {
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams lp = getDialog().getWindow()
                    .getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        super.onStart();
    }

    /**
     * Returns 0 for anything Integer.valueOf rejects, such as null, empty text, a sign alone, or
     * digits beyond int range. The error is logged and not rethrown.
     */
    private int parseNumber(String numberText) {
        int number = 0;
        try {
            number = Integer.valueOf(numberText);
        } catch (NumberFormatException e) {
            SuningLog.e(this, "getIntegerNum NumberFormatException");
        }
        return number;
    }

    /**
     * When no arguments were set, every field keeps its default, so numberText stays null.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            numberText = args.getString(EditNumberDialogBuilder.KEY_NAME);
            number = parseNumber(numberText);
            maxQuantity = parseNumber(args.getString(EditNumberDialogBuilder.KEYARAILABLEQTY));
            availableQtyMsg = args.getString(EditNumberDialogBuilder.KEYARAILBALEQTY_MSG);
        }
    }

    /**
     * Recomputes each button's enabled state and matching background drawable for the given value,
     * using the same limits as the initial setup in onCreateView.
     */
    private void updateButtons(int number) {
        boolean addEnable = true;

        if (maxQuantity > 0) {

            addEnable = (number < AppConfig.getMaxBuyNum()) && number < maxQuantity;

        } else {
            addEnable = (number < AppConfig.getMaxBuyNum());
        }

        addButton.setEnabled(addEnable);
        subButton.setEnabled(number > 1);
        subButton.setBackgroundResource(this.buttonImageRes(number > 1, false));
        addButton.setBackgroundResource(this.buttonImageRes(addEnable, true));
    }

    /**
     * Receives the confirmed text; when it is null, confirm just closes the dialog.
     */
    private NumberConfirmListener listener;

    public void setListener(NumberConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the drawable for the plus button when add is true, otherwise for the minus button, in
     * its enabled or disabled look.
     */
    private int buttonImageRes(boolean enabled, boolean add) {
        int resId = R.drawable.shoppingcart_sub_btn_enabled;
        if (add) {
            if (enabled) {
                resId = R.drawable.shoppingcart_add_btn_enabled;
            } else {
                resId = R.drawable.shoppingcart_add_btn_disabled;
            }
        } else {
            if (enabled) {
                resId = R.drawable.shoppingcart_sub_btn_enabled;
            } else {
                resId = R.drawable.shoppingcart_sub_btn_disabled;
            }
        }
        return resId;
    }


    /**
     * 修改数量弹窗构建器
     */
    public static class EditNumberDialogBuilder {

        // 弹窗参数
        private Bundle args = new Bundle();

        /**
         * Handed to the dialog directly, not through the arguments.
         */
        private NumberConfirmListener listener;

        /**
         * Argument keys shared by the builder and readArguments; every value is stored as a
         * string.
         */
        public static final String KEY_NAME = "key_name";
        public static final String KEYARAILABLEQTY = "key_available_Qty";
        public static final String KEYARAILBALEQTY_MSG = "key_available_Qty_msg";

        public EditNumberDialogBuilder setAvailableQtyMsg(String msg) {
            args.putString(KEYARAILBALEQTY_MSG, msg);
            return this;
        }

        public EditNumberDialogBuilder setName(String name) {
            args.putString(KEY_NAME, name);
            return this;
        }

        public EditNumberDialogBuilder setAvailableQty(String available) {
            args.putString(KEYARAILABLEQTY, available);
            return this;
        }

        public EditNumberDialogBuilder setListener(
                NumberConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog with this builder's arguments and listener.
         */
        public EditNumberDialog build() {
            EditNumberDialog dialog = new EditNumberDialog();
            dialog.setArguments(args);
            dialog.setListener(listener);
            return dialog;
        }

        /**
         * Without a fragment manager it logs and returns without showing. Otherwise it builds a
         * fresh dialog and shows it under the tag from getFragmentTag.
         */
        public void show(FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                SuningLog.e("EditNumberDialog",
                        "show error : fragment manager is null.");
                return;
            }
            EditNumberDialog dialog = build();
            SuningLog.d("EditNumberDialog", "show custom dialog.");
            dialog.show(fragmentManager, dialog.getFragmentTag());
        }
    }

    /**
     * Callback for the confirm button; it receives the text last accepted by the watcher, not a
     * parsed number.
     */
    public interface NumberConfirmListener {

        void onNumberConfirmed(String number);

    }

    @Override
    public String getFragmentTag() {
        return "EditNumberDialog";
    }

}

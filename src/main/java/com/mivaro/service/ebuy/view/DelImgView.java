/*
 * Shows a clear button beside an EditText only while that field has text. setOperEditText sets a
 * click that empties the field and adds a watcher that re-checks visibility after each edit, then
 * sets the starting state. The hidden state is INVISIBLE, so the button keeps its space in the
 * layout.
 */
package com.mivaro.service.ebuy.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框旁的清除按钮：所关联的输入框有内容时显示，无内容时隐藏；点击清空该输入框（调用方另设的点击监听取而代之）。
 */
public class DelImgView extends ImageView {

    public DelImgView(Context context) {
        super(context);
    }

    public DelImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 关联输入框，点击时清空它，并按其当前内容立即更新显示。
     */
    public void setOperEditText(final EditText editText) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVisibility(s);
            }
        });
        // The watcher only fires on later edits, so the current text is checked here once; a field
        // that already holds text shows the button at once.
        updateVisibility(editText.getText());
    }

    private void updateVisibility(CharSequence text) {
        setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
    }
}

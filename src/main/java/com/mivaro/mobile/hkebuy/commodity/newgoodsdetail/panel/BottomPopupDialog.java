/*
 * Shows caller-supplied content in a dialog anchored to the bottom of the screen, inside a shared
 * frame that the constructor inflates once. Callers place a view with setContent, which also sets
 * the height of the content area, and then show the dialog. onCreate attaches the frame, pins the
 * window to the bottom at full height and lets a touch outside cancel it. Each touch goes through
 * a DetectHandler before normal dispatch. The callback set with setOnDismissCallback runs on every
 * dismissal, however it happens.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;

public class BottomPopupDialog extends Dialog {

    private final Context context;
    private View rootView;
    private LinearLayout contentLayout;

    /**
     * Read when the dialog is dismissed, so a listener set after construction still runs; when it
     * is null, nothing runs.
     */
    private ActionListener dismissListener;

    private DetectHandler detectHandler;

    public BottomPopupDialog(Context context) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        initView();
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.execute();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // detectHandler is assigned in onCreate. Any exception from it or from normal dispatch
            // is logged, and the event is reported as not handled.
            detectHandler.invoke(event);
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            SuningLog.e("dispatchTouchEvent exception", e);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView already exists because initView ran in the constructor.
        setContentView(rootView);
        detectHandler = new DetectHandler(context);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            // A full-height window lets the frame, including the area above the content, cover the
            // screen; setContent decides the height of the visible panel.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.commodity_public_layout, null, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_popupwindow_view);
        // A tap on the area above the content closes the dialog. This works alongside the
        // cancel-on-outside-touch set in onCreate.
        View upview = rootView.findViewById(R.id.v_dialog_up);
        upview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setContent(View content, int height) {
        if (content != null) {
            // Any earlier content is replaced. A null view leaves the previous content and height
            // in place. Example: height 1200 gives a 1200-pixel area aligned to the bottom of the
            // frame, with the content stretched to fill it.
            contentLayout.removeAllViews();
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.setLayoutParams(rLayoutParams);
            contentLayout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setOnDismissCallback(ActionListener listener) {
        dismissListener = listener;
    }


}

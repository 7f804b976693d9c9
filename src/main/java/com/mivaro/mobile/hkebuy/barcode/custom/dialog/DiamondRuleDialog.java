/*
 * Shows a rule dialog built in onCreate from a fixed layout, closed by its close image or by a tap
 * outside.
 */
package com.mivaro.mobile.hkebuy.barcode.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;

public class DiamondRuleDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so onCreate can inflate the layout with the constructor's context.
     */
    private Context context;

    public DiamondRuleDialog(Context ctx) {
        super(ctx, R.style.dialog_order_diamond);
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the close image is registered with this listener; other ids do nothing.
        if (viewId == R.id.diamond_rule_close) {
            DiamondRuleDialog.this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.diamond_scan_rule_dialog, null, false);
        ((ImageView) contentView.findViewById(R.id.diamond_rule_close)).setOnClickListener(this);
        setContentView(contentView);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // The requested size is the full window in both directions.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        this.setCanceledOnTouchOutside(true);
    }

}

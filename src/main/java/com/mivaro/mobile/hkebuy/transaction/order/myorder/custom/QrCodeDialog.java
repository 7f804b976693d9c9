/*
 * Displays a caller-supplied QR code bitmap in a dialog with the caller's style, and closes when
 * its close icon is tapped.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;

public class QrCodeDialog extends Dialog implements View.OnClickListener {
    private Bitmap qrBitmap;

    public QrCodeDialog(Context mContext, Bitmap qrBitmap, int style) {
        super(mContext, style);
        this.qrBitmap = qrBitmap;
    }

    @Override
    public void onClick(View v) {
        // The dialog is its own click listener; only the close icon id is handled, and any other
        // view id does nothing.
        switch (v.getId()) {
            case R.id.order_qrcode_close:
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The bitmap is applied after the layout is set, because the image view only exists once
        // the content view is in place.
        this.setContentView(R.layout.myorder_detail_qrcode);
        ImageView qrClose = (ImageView) this.findViewById(R.id.order_qrcode_close);
        ImageView img = (ImageView) this.findViewById(R.id.order_qrcode_image);
        img.setImageBitmap(qrBitmap);
        qrClose.setOnClickListener(this);
    }


}

/*
 * A centred confirm dialog: it shows the given products in a horizontal strip and asks the user to
 * accept or decline. The right button reports true and the left button reports false through
 * ConfirmListener. Either one then dismisses the dialog. The listener may be null, and the buttons
 * still close the dialog.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.ProductsHorizontalView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;

import java.util.List;

/**
 * 确认商品对话框
 */
public class ProductConfirmDialog extends Dialog implements View.OnClickListener {

    private List<Cart2ProductInfo> products;

    private TextView confirmButton;

    private ConfirmListener listener;

    public interface ConfirmListener{
        void onResult(boolean issuccess);
    }
    /**
     * The product list and listener are only stored here; they are used in onCreate, when the
     * views exist.
     */
    public ProductConfirmDialog(Context context,List<Cart2ProductInfo> products,ConfirmListener listener) {
        super(context,R.style.customdialog);
        this.products = products;
        this.listener = listener;
    }

    /**
     * Must run after setContentView, since the lookups search the inflated content.
     */
    private void bindViews(){
        ProductsHorizontalView horizontalView = ((ProductsHorizontalView)findViewById(R.id.phv_products));
        horizontalView.parser(products);
        confirmButton = ((TextView)findViewById(R.id.btn_right));
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_right:
                if(listener!=null){
                    listener.onResult(true);
                }
                dismiss();
                break;
            case R.id.btn_left:
                if(listener!=null){
                    listener.onResult(false);
                }
                dismiss();
                break;
        }
    }

    /**
     * Sets the layout, then sizes the window to 80% of the display width with wrapped height,
     * centred; a 1080 px wide display gives 864 px. The window is configured before the views are
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_activity_product);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            WindowManager wm = getWindow().getWindowManager();
            Display display = wm.getDefaultDisplay();
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = (int)(display.getWidth() * 0.8);
        }
        bindViews();
    }
}

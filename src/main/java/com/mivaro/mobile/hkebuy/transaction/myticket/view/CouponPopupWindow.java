/*
 * Builds a popup with up to two tappable options, each showing a string resource and an optional
 * icon. A tap calls the matching listener, if any, and then dismisses the popup. A resource id of
 * -1 means not set: -1 text hides that option, a -1 icon keeps the layout's image and a -1 height
 * keeps the layout's sizing. Resources are applied once in the constructor, while listeners are
 * read at click time and can be set later.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class CouponPopupWindow extends PopupWindow {

    private int leftTextRes;
    private int rightTextRes;
    private int leftIconRes;
    private int rightIconRes;
    private int buttonHeightRes;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;

    public CouponPopupWindow(Context context, int leftTextRes, int rightTextRes,
                              int leftIconRes, int rightIconRes, int buttonHeightRes ){
        super(context);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touchable and focusable, so the options get taps and the popup takes key focus; a
        // non-null background drawable is set as well.
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        this.leftTextRes = leftTextRes;
        this.rightTextRes = rightTextRes;
        this.leftIconRes = leftIconRes;
        this.rightIconRes = rightIconRes;
        this.buttonHeightRes = buttonHeightRes;
        buildContentView(context);
    }

    private void buildContentView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_coupon, null);
        View leftLayout = contentView.findViewById(R.id.ll_left);
        View rightLayout = contentView.findViewById(R.id.ll_right);
        TextView tvLeft = (TextView)contentView.findViewById(R.id.tv_left);
        ImageView ivLeft = (ImageView)contentView.findViewById(R.id.iv_left);
        TextView tvRight = (TextView)contentView.findViewById(R.id.tv_right);
        ImageView ivRight = (ImageView)contentView.findViewById(R.id.iv_right);

        // With leftTextRes set to -1 the left option is hidden and never gets a click handler.
        if(leftTextRes == -1){
            leftLayout.setVisibility(View.GONE);
        }else {
            tvLeft.setText(leftTextRes);
            if(leftIconRes != -1) {
                ivLeft.setImageResource(leftIconRes);
            }
            // This replaces the option's layout params, so its width becomes wrap-content and any
            // weight or margins from the layout file are dropped. The same height resource applies
            // to both options.
            if(buttonHeightRes != -1){
                leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        context.getResources().getDimensionPixelSize(buttonHeightRes)));
            }
            leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, and the popup closes on a tap either way.
                    if(leftClickListener != null){
                        leftClickListener.onLeftClick();
                    }
                    dismiss();
                }
            });
        }
        // The right option follows the same -1 rules as the left.
        if(rightTextRes == -1){
            rightLayout.setVisibility(View.GONE);
        }else {
            tvRight.setText(rightTextRes);
            if(rightIconRes != -1) {
                ivRight.setImageResource(rightIconRes);
            }
            if(buttonHeightRes != -1){
                rightLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        context.getResources().getDimensionPixelSize(buttonHeightRes)));
            }
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(rightClickListener != null){
                        rightClickListener.onRightClick();
                    }
                    dismiss();
                }
            });
        }
        setContentView(contentView);
    }

    public void setLeftClickListener(OnLeftClickListener leftClickListener){
        this.leftClickListener = leftClickListener;
    }
    public void setRightClickListener(OnRightClickListener rightClickListener){
        this.rightClickListener = rightClickListener;
    }

    public interface OnLeftClickListener{
        void onLeftClick();
    }

    public interface OnRightClickListener{
        void onRightClick();
    }

}

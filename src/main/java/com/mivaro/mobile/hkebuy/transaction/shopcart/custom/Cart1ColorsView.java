/*
 * Shows one text in two interchangeable TextViews, one for normal mode and one for edit mode;
 * setStatus makes exactly one of them visible. setText writes both, so switching modes never shows
 * stale text. Only the edit-mode view is clickable, and only after setUpdateColorsListener, which
 * forwards taps to onUpdateColors.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class Cart1ColorsView extends LinearLayout {
	private TextView normalTvCart1ProductBd;
	private TextView editTvCart1ProductBd;
	private ColorsUpdateListener updateColorsListener;

	public Cart1ColorsView(Context context) {
		super(context);
		init(context);
	}

	public Cart1ColorsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Cart1ColorsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context);
	}
	
	/**
	 * Every constructor calls this, so the child views exist however the view is created; setText
	 * and setStatus rely on them being non-null.
	 */
	private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cart1_colors_view, this);
		normalTvCart1ProductBd = (TextView) findViewById(R.id.tv_cart1_product_normal_bd);
		editTvCart1ProductBd = (TextView) findViewById(R.id.tv_cart1_product_edit_bd);
	}
	
	public void setStatus(boolean inEditing) {
		if (inEditing) {
			showView(editTvCart1ProductBd);
			hideView(normalTvCart1ProductBd);
		} else {
			showView(normalTvCart1ProductBd);
			hideView(editTvCart1ProductBd);
		}
	}
	
	public void setText(String text) {
		normalTvCart1ProductBd.setText(text);
		editTvCart1ProductBd.setText(text);
	}
	
	public void setUpdateColorsListener(ColorsUpdateListener listener) {
		updateColorsListener = listener;
		editTvCart1ProductBd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(updateColorsListener != null) {
					updateColorsListener.onUpdateColors();
				}
			}
		});
	}
	
	private void showView(View view) {
		// Visibility is changed only when it differs, so repeated setStatus calls with the same
		// mode do no work.
		if (view.getVisibility() != VISIBLE) {
			view.setVisibility(VISIBLE);
		}
	}
	
	private void hideView(View view) {
		if (view.getVisibility() != GONE) {
			view.setVisibility(GONE);
		}
	}
	
	public interface ColorsUpdateListener {
		void onUpdateColors();
	}
}

/*
 * Wraps a single item view for RecyclerView, passing only the view to the base holder.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述: 简单封装 RecyclerView.ViewHolder
 */
public class CaptureViewHolder extends RecyclerView.ViewHolder {

	public CaptureViewHolder(int layoutId, View view) {
		super(view);
	}

}

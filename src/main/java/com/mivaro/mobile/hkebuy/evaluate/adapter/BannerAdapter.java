/*
 * Feeds a Gallery with full-size banner images built from a list of NamePair entries, whose name
 * field holds the image address. With two or more entries the count is inflated so the Gallery can
 * keep scrolling, and every position is folded back into the list by a modulo. setItems swaps the
 * list and refreshes the view.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.review.NamePair;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {
	
	private SuningActivity activity;
    private ArrayList<NamePair> items;
    
    public BannerAdapter(SuningActivity activity){
		this.activity = activity;
	}
	
	public void setItems(ArrayList<NamePair> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(items == null || items.size() == 0)
			return 0;
		// A single banner keeps a count of 1 so it cannot scroll; with more, positions wrap, e.g.
		// 3 items and position 7 give 7 % 3 = 1.
		return items.size() > 1 ? Integer.MAX_VALUE : 1;
	}

	@Override
	public Object getItem(int position) {
		if(items == null || items.size() == 0)
			return null;
		return items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		if(items == null || items.size() == 0)
			return 0;
		return position % items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(activity);
		}
		int intPosition = position % items.size();
		ImageView image = (ImageView) convertView;
		String uri = items.get(intPosition).name.trim();
		// A blank address, after trimming, shows the colour resource instead of loading an image.
		if(!TextUtils.isEmpty(uri)){
			image.setTag(intPosition);
			Meteor.with(this.activity).loadImage(uri, image);
		}else{
			image.setImageResource(R.color.pub_color_one);
		}
		convertView.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		return convertView;
	}
}

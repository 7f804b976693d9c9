/*
 * Binds each CourierFeedback to a recycled or freshly inflated row. The reviewer's head picture is
 * loaded through Meteor with a small default image, and the account id and content are set as
 * text. The content width is capped at the screen width passed to the constructor. setData swaps
 * the list and notifies observers, and a null list counts as empty.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.CourierFeedback;

import java.util.List;

/**
 * Reviews of a courier: the reviewer's picture and account, and the text.
 */
public class EvaluateListAdapter extends BaseAdapter {

    private final Context context;
    private List<CourierFeedback> reviews;
    /**
     * Supplied by the caller rather than read here, and used only as the content's maximum width
     * in pixels.
     */
    private final int screenWidth;

    public EvaluateListAdapter(Context context, List<CourierFeedback> reviews, int screenWidth) {
        this.context = context;
        this.reviews = reviews;
        this.screenWidth = screenWidth;
    }

    public void setData(List<CourierFeedback> reviews) {
        this.reviews = reviews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reviews == null ? 0 : reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_courier_review, parent, false);
        CourierFeedback review = reviews.get(position);
        ImageView head = (ImageView) view.findViewById(R.id.iv_courier_review_head);
        TextView user = (TextView) view.findViewById(R.id.tv_courier_review_user);
        TextView content = (TextView) view.findViewById(R.id.tv_courier_review_content);
        // Loaded on every bind, including for recycled rows, so the head picture always follows
        // the current review.
        Meteor.with(context).loadImage(review.userHeaderpicUrl, head, R.drawable.default_background_small);
        user.setText(review.userLogonId);
        content.setMaxWidth(screenWidth);
        content.setText(review.content);
        return view;
    }
}

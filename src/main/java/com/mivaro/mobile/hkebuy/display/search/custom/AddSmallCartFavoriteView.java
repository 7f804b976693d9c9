/*
 * Smaller twin of the big cart menu: it inflates its own dialog layout with favorite, add-to-cart
 * and view-detail actions, reports each tap to an optional SmallCartActionListener, then sets
 * itself GONE. init always inflates before initView looks up the children, and the shared click
 * listener is a field initializer, so it is already assigned when the children are wired. A tap on
 * the frame outside the actions closes the menu silently. showCartMenu shows either add-cart or
 * detail, never both.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class AddSmallCartFavoriteView extends FrameLayout {

	private TextView mTvAddCart;
	private TextView mTvDetail;
	private SmallCartActionListener mAddCartListener;

	public AddSmallCartFavoriteView(Context context) {
		super(context);
		this.init(context);
	}

	public AddSmallCartFavoriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public AddSmallCartFavoriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_search_add_cart_dialog, this);
		initView();
	}

	private void initView() {
		findViewById(R.id.tv_search_add_favorite).setOnClickListener(mClickListener);
		mTvAddCart = (TextView) findViewById(R.id.tv_search_add_cart);
		mTvDetail = (TextView) findViewById(R.id.tv_search_to_detail);
		mTvAddCart.setOnClickListener(mClickListener);
		mTvDetail.setOnClickListener(mClickListener);
		// Background tap closes the menu without any listener callback.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Single listener for all three actions, dispatched by view id; unknown ids fall to default
	 * and leave the menu open.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_search_add_favorite:
					// With no listener set, the tap still hides the menu.
					if (mAddCartListener != null) {
						mAddCartListener.onFavoriteClick();
					}
					setVisibility(View.GONE);
					break;
				case R.id.tv_search_add_cart:
					if (mAddCartListener != null) {
						mAddCartListener.onAddCartClick();
					}
					setVisibility(View.GONE);
					break;
				case R.id.tv_search_to_detail:
					if (mAddCartListener != null) {
						mAddCartListener.onDetailClick();
					}
					setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Only the latest listener receives callbacks.
	 */
	public void setOnAddCartClickListener(SmallCartActionListener listener) {
		mAddCartListener = listener;
	}

	public interface SmallCartActionListener {
		void onFavoriteClick();

		void onAddCartClick();

		void onDetailClick();
	}

	/**
	 *
	 * @param isShowAddCart 是否显示加入购物车，否则显示查看详情
	 */
	public void showCartMenu(boolean isShowAddCart) {
		// Toggles the pair so one is VISIBLE and the other GONE, e.g. false hides add-cart and
		// shows detail.
		if (isShowAddCart) {
			mTvAddCart.setVisibility(View.VISIBLE);
			mTvDetail.setVisibility(View.GONE);
		} else {
			mTvAddCart.setVisibility(View.GONE);
			mTvDetail.setVisibility(View.VISIBLE);
		}
	}
}

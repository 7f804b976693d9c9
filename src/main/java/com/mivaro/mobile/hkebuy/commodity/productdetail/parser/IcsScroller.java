/*
 * Adds computeScrollOffset on top of GingerbreadScroller by forwarding it to the shared
 * OverScroller, which advances the animation and returns true while it is still running.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IcsScroller extends GingerbreadScroller {

	public IcsScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return this.scroller.computeScrollOffset();
	}

}

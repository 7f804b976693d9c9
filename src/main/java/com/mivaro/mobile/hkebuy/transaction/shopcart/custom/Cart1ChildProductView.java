/*
 * Fills this LinearLayout with the extra rows shown under one shopping-cart item: either a single
 * package row for the item's first extend info, or one row per gift. parserView is the entry
 * point. setContext must have been called first, or parserView does nothing. setmShopcartFragment
 * supplies the fragment that the rows' click handlers use to show a detail dialog. Each bind that
 * passes the null checks first clears earlier children, so the view can be rebound when reused.
 * The add*View helpers inflate layouts, fill them from the model and add them with spacing from
 * addViewMarginTop or addViewMarginBottom.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.service.shopcart.model.GiftInfo2;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.Utils;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

public class Cart1ChildProductView extends LinearLayout {
    private static final String TAG = "Cart1ChildProductView";
    /**
     * Used for every LayoutInflater call; it stays null until setContext, and while null
     * parserView returns early.
     */
    private Context mContext;
    /**
     * May be null or already detached when a row is tapped, so the click handlers check its state
     * before showing a dialog.
     */
    private ShopcartFragment mShopcartFragment;

    public Cart1ChildProductView(Context context) {
        super(context);
    }

    public Cart1ChildProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Cart1ChildProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setmShopcartFragment(ShopcartFragment mShopcartFragment) {
        this.mShopcartFragment = mShopcartFragment;
    }

    public void parserView(CartItem cartItem) {
        if (mContext == null) {
            return;
        }
        if (cartItem == null) {
            return;
        }
        // Clears rows from a previous bind so that a reused view does not stack old and new rows.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        boolean hasExtensionInfo = cartItem.hasExtendInfos();
        boolean hasGift = cartItem.hasGifts();
        // With nothing to show, the whole view collapses instead of leaving empty space under the
        // item.
        if (!hasExtensionInfo && !hasGift) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // 套装类型优先显示，只显示第一个
        if ( cartItem.hasExtendInfos()) {
            // Only the first extend info is rendered, as a package row, and the method stops here
            // so that gifts are not shown alongside it.
            CommodityInfo gift2 = cartItem.extendInfos.get(0);
            addExtensionPackageView( cartItem.shopCode, gift2);
            return;
        }

        boolean preExtension = false;
        if (hasExtensionInfo) {
            List<CommodityInfo> extensionInfos = cartItem.getPayTypeList();
            if (!extensionInfos.isEmpty()) {
                preExtension = true;
                addExtensionView(extensionInfos);
            }
        }

        // Reached only when there are gifts and no extend infos; each gift becomes one row.
        if (hasGift) {
            List<GiftInfo2> gifts = cartItem.getGifts();
            addGiftView(gifts, preExtension);
        }
    }

    protected void addViewMarginTop(View view) {
        // Full width with height wrapping the content, plus a 24px-dimension gap above and a
        // 1px-dimension gap below.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ios_public_space_24px), 0,
                getResources().getDimensionPixelSize(R.dimen.ios_public_space_1px));
        addView(view, params);
    }

    protected void addViewMarginBottom(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Same width and height rules, but only a 1px-dimension gap below; used for rows after the
        // first.
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ios_public_space_1px));
        addView(view, params);
    }

    private void addGiftView(List<GiftInfo2> gifts, boolean preExtension) {
        GiftViewHolder holder;
        GiftInfo2 gift;

        for (int i = 0; i < gifts.size(); i++) {
            gift = gifts.get(i);
            // Inflated without a parent, so the XML root's layout params are dropped and the
            // params come from the addView call below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.cart1_gift_item, null);
            holder = new GiftViewHolder();
            holder.background = view.findViewById(R.id.rl_extension_bg);
            holder.nameView = (TextView) view.findViewById(R.id.cart1_gift_name);
            holder.numView = (TextView) view.findViewById(R.id.cart1_gift_num);
            holder.priceView = (TextView) view.findViewById(R.id.cart1_gift_price);
            // Gift rows reuse the extension row layout but show no price.
            holder.priceView.setVisibility(GONE);
            holder.nameView.setText(gift.getCmmdtyName());
            holder.numView.setText(StringUtil.getFormattedString(R.string.cart1_num_prefix_X, gift.getCmmdtyQty()));
            holder.background.setBackgroundColor(SuningApplication.getInstance().getResources()
                    .getColor(R.color.white));
            // A final copy is needed because the loop variable is reassigned and the anonymous
            // listener must capture a fixed value.
            final GiftInfo2 finalGift = gift;
            holder.background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name leaves nothing to show, so the tap is ignored.
                    if(TextUtils.isEmpty(finalGift.getCmmdtyName())){
                        return;
                    }
                    // Showing a dialog needs a live fragment with a fragment manager. If the
                    // fragment is null, removing, detached or has no manager, the tap only logs an
                    // error.
                    if (mShopcartFragment != null && !mShopcartFragment.isRemoving() && !mShopcartFragment.isDetached()
                            && mShopcartFragment.getFragmentManager() != null) {
                        mShopcartFragment.showDialog(StringUtil.getStringRes(R.string.cart_gift_detail_title),
                                finalGift.getCmmdtyName(), null, null, StringUtil.getStringRes(R.string.cart_settle_i_know), null);
                    } else {
                        SuningLog.e("addGiftView", "show error : fragment manager is destroy.");
                    }
                }
            });
            // The first gift gets the top gap unless extension rows were added above it. Later
            // gifts are added with addView's default params and no margins.
            if ((!preExtension) && i == 0) {
                addViewMarginTop(view);
            } else {
                addView(view);
            }
        }
    }

    private void addExtensionView(List<CommodityInfo> extensionInfos) {
        ExtensionViewHolder holder;
        CommodityInfo extension;

        for (int i = 0; i < extensionInfos.size(); i++) {
            extension = extensionInfos.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.cart1_gift_item, null);
            holder = new ExtensionViewHolder();
            holder.background = view.findViewById(R.id.rl_extension_bg);
            holder.iconView = (TextView) view.findViewById(R.id.icon);
            holder.nameView = (TextView) view.findViewById(R.id.cart1_gift_name);
            holder.numView = (TextView) view.findViewById(R.id.cart1_gift_num);
            holder.priceView = (TextView) view.findViewById(R.id.cart1_gift_price);
            holder.iconView.setText(getContext().getString(R.string.cart1_extension_title));
            holder.nameView.setText(extension.cmmdtyName);
            // Price and quantity are formatted through string resources that supply the currency
            // and quantity prefixes.
            holder.priceView.setText(StringUtil.getFormattedString(R.string.cart1_rmb_prefix_, extension.warrantyPrice));
            holder.numView.setText(StringUtil.getFormattedString(R.string.cart1_num_prefix_X, extension.cmmdtyQty));
            holder.priceView.setVisibility(VISIBLE);
            holder.background.setBackgroundColor(SuningApplication.getInstance().getResources()
                    .getColor(R.color.cart1_color_fffbf9));

            final CommodityInfo finalExtension = extension;
            holder.background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(finalExtension.cmmdtyName)){
                        return;
                    }
                    if (mShopcartFragment != null && !mShopcartFragment.isRemoving() && !mShopcartFragment.isDetached()
                            && mShopcartFragment.getFragmentManager() != null) {
                        mShopcartFragment.showDialog(StringUtil.getStringRes(R.string.cart_extend_detail_title),
                                finalExtension.cmmdtyName, null, null, StringUtil.getStringRes(R.string.cart_settle_i_know), null);
                    } else {
                        SuningLog.e("addExtensionView", "show error : fragment manager is destroy.");
                    }
                }
            });
            // The first extension row opens the block with the top gap; each following row only
            // gets the small bottom gap.
            if (i == 0) {
                addViewMarginTop(view);
            } else {
                addViewMarginBottom(view);
            }
        }
    }

    /**
     * Holders live only for one inflate pass and are not stored on the views.
     */
    class ExtensionViewHolder {
        TextView iconView;
        TextView nameView;
        TextView priceView;
        TextView numView;
        View background;
    }

    class PackageViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView numView;
    }

    class GiftViewHolder {
        TextView nameView;
        TextView priceView;
        TextView numView;
        View background;
    }

    /**
     * 套装类型的延保服务
     * @param shopcode 店铺编码，为空时使用默认编码
     * @param info 套装商品信息
     */
    private void addExtensionPackageView(String shopcode ,CommodityInfo info) {

        PackageViewHolder holder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.cart1_extension_package_item, null);
        holder = new PackageViewHolder();

        holder.imageView = (ImageView) view.findViewById(R.id.iv_cart1_product_img);
        holder.nameView = (TextView) view.findViewById(R.id.tv_cart1_product_name);
        holder.priceView = (TextView) view.findViewById(R.id.tv_cart1_product_price);
        holder.numView = (TextView) view.findViewById(R.id.tv_cart1_product_num);

        // URL building and image loading are guarded so that an exception, an out-of-memory error
        // or a missing class is only logged, and the text fields below are still filled.
        try {
            // An empty shop code is replaced by a fixed default code before the image URL is
            // built.
            String img = TextUtils.isEmpty(shopcode)?"0000000000":shopcode;
            String url= Utils.buildProductImageUrl(
                    img,
                    info.cmmdtyCode);
            Meteor.with(mContext).loadImage(url, holder.imageView, R.drawable.image_cart2_extend);
        } catch (Exception e1) {
            SuningLog.e(TAG, e1);
        } catch (OutOfMemoryError e1) {
            SuningLog.e(TAG, e1);
        } catch (NoClassDefFoundError e1) {
            SuningLog.e(TAG, e1);
        }
        holder.nameView.setText(info.cmmdtyName);
        holder.priceView.setText(StringUtil.getFormattedString(R.string.cart1_rmb_prefix_, info.warrantyPrice));
        holder.numView.setText(StringUtil.getFormattedString(R.string.cart1_num_prefix_X, info.cmmdtyQty));
        // Added with default params and no margins, unlike the gift rows.
        addView(view);

    }
}

/*
 * Shows a one-line promotion notice above the cart, and each tap on it jumps the list to the next
 * cart item in the promoted group. initNoticeView decides visibility and the count text from a
 * cart summary. parseData then wires two listeners. The notice tap reads the current summary from
 * the cart service, walks that group's positions with the static mClickItem cursor and scrolls the
 * fragment. The close button hides the notice for good. The static fields are shared by every
 * instance and outlive the view, so a close or a cursor position carries over to views built later
 * in the same process.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

public class Cart1TopPromotionView extends FrameLayout {

    private ImageView tvClose;
    private TextView tvCart1Notice;
    /**
     * Follow-up notice text stored in SINGLE mode instead of being shown.
     */
    public static String mPromtionInfo;// promotion info
    /**
     * Index into the current group's position list for the next tap; reset by initNoticeView, by
     * SINGLE-mode taps and by closePromotionView.
     */
    public static int mClickItem;// 点击的是哪个Item
    /**
     * Once the close button sets it, it stays true, so initNoticeView hides the notice and
     * parseData skips wiring from then on.
     */
    public static boolean mClickedClose;// 是否点击了关闭
    /**
     * Set true by each tap that gets past the null checks; closePromotionView clears it.
     */
    public static boolean mNeedPinned;// 在多条促销信息的情况下，是否要自动钉住促销信息
    /**
     * Outer container, hidden and shown together with this view itself.
     */
    private View rlPromotionView;

    /** 促销的显示模式：单一、钉住 */
    public enum PromotionDisplayMode {
        /**
         * SINGLE restarts every tap at the group's first item and parks the follow-up text in
         * mPromtionInfo; PINNED walks through the items and shows the follow-up text on the
         * notice.
         */
        SINGLE, PINNED
    }

    public Cart1TopPromotionView(Context context) {
        this(context, null);
    }

    public Cart1TopPromotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Cart1TopPromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cart1_promotion_notice_header, this);
        tvCart1Notice = (TextView) findViewById(R.id.tv_promotion_notice_show);
        tvClose = (ImageView) findViewById(R.id.iv_promotion_notice_close);
        rlPromotionView = findViewById(R.id.rl_promotion_view);// 外部容器
        // Starts hidden; initNoticeView shows it only for a qualifying cart.
        setPromotViewGone();
    }

    // 重置点击状态，隐藏促销信息并通知Fragment
    private void closePromotionView(ShopcartFragment shopcartFragment, boolean isUpdateService, boolean isShowNextTime) {
        // The cursor and pin flag reset in every case, so a later tap starts again at the first
        // item.
        mClickItem = 0;// 每次钉住促销时，点击次数都要恢复一下默认值为0
        mNeedPinned = false;
        // isShowNextTime is true for a one-item group, so the notice stays up and taps can repeat.
        if (isShowNextTime) {
            // 只有一条促销时不隐藏
        } else {
            setPromotViewGone();
            // Taps that reach the last item pass true here, so the notice hides without notifying
            // the fragment.
            if (isUpdateService) {
                return;
            }
            // Only the close-button path gets here; the cleanup call is skipped once the fragment
            // is detached or being removed.
            if (shopcartFragment != null && !shopcartFragment.isDetached() && !shopcartFragment.isRemoving()) {
                shopcartFragment.onDetachCleanup();
            }
        }
    }

    // 最主要的促销信息的处理
    public void initNoticeView(CartSummary2 cartSummary) {
        // A null summary leaves the view as it is.
        if (cartSummary == null) {
            return;
        }
        // Carts with fewer than 4 items, an earlier close, or no index groups hide the notice; for
        // example, a 3-item cart always hides it.
        if (cartSummary.getCartItems().size() < 4 || mClickedClose || cartSummary.itemIndexGroups == null ) {
            setPromotViewGone();
            return;
        }
        // A fresh summary restarts the tap walk at the group's first position.
        mClickItem = 0;// 初始第几个Item从0开始

        // The category picks the group: 1 down price, 2 big sale, 3 rush buy, 4 low storage. -1
        // hides the notice, and any other value keeps the current visibility.
        int promotionType = cartSummary.getItemCategory();
        switch (promotionType) {
            case -1:
            	setPromotViewGone();
                break;
            case 1:// down price
                setPromotViewVisible();
                // The count formatted into the text is the number of positions in the matching
                // index group.
                tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_down_price, cartSummary.itemIndexGroups.get("cart1_is_alreadydown").size()));
                break;
            case 2:// big sale
                setPromotViewVisible();
                tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_big_sale, cartSummary.itemIndexGroups.get("cart1_is_big_sale").size()));
                break;
            case 3:// rush buy
                setPromotViewVisible();
                tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_rush_buy, cartSummary.itemIndexGroups.get("cart1_is_rush_buy").size()));
                break;
            case 4:// low storage
                setPromotViewVisible();
                tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_low_storage, cartSummary.itemIndexGroups.get("cart1_is_low_storage").size()));
                break;
            default:
                break;
        }
    }

    /**
     *
     * @param displayMode 促销的显示模式
     */
    public void parseData(final ShopcartFragment shopcartFragment, final PromotionDisplayMode displayMode) {
        // After a close no listeners are set, but listeners set by earlier calls stay attached.
        if (!mClickedClose) {
        	// Labels are indexed by category minus 1, so categories 1 to 4 use entries 0 to 3.
        	final String[] promotionTypes = getResources().getStringArray(R.array.cart1_promotionType);
            tvCart1Notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged before any check, so it counts even when the tap does
                    // nothing else.
                    StatisticsTools.setClickEvent("1200255");// 单击指定元素事件

                    // The tap does nothing once the fragment is detached or being removed.
                    if (shopcartFragment == null || shopcartFragment.isDetached() || shopcartFragment.isRemoving()) {
                        return;
                    }
                    CartService mService = (CartService) shopcartFragment.getService("shop_cart");
                    if(mService == null) {
                        return;
                    }
                    // Reads the summary at tap time, so the positions reflect the cart now rather
                    // than when parseData ran.
                    final CartSummary2 cartSummary = mService.getCartInfo();
                    if (cartSummary == null) {
                        return;
                    }
                    // Resetting here makes SINGLE mode always jump to the group's first item.
                    if (displayMode == PromotionDisplayMode.SINGLE) {// 表示只有一条促销信息
                        mClickItem = 0;// 重置为初始值
                    }
                    mNeedPinned = true;// 点击钉住了，就表示之后要关闭这个促销了。

                    int promotionType = cartSummary.getItemCategory();
                    switch (promotionType) {
                        case -1:
                            break;
                        case 1:// down price
                            if (cartSummary.itemIndexGroups == null) {
                                break;
                            }
                            // 第一个促销的位置
                            List<Integer> firstPositions1 = cartSummary.itemIndexGroups.get("cart1_is_alreadydown");

                            // A missing group, or a cursor already past its end, ignores the tap.
                            if (firstPositions1 == null || firstPositions1.size() <= mClickItem) {
                                break;
                            }
                            // 真实下标
                            int realPosition1 = firstPositions1.get(mClickItem);// 第一个促销，商品的真实下标
                            mClickItem++;// 点击次数增加一次
                            // A one-item group keeps its original text.
                            if (firstPositions1.size() > 1) {
                                if (displayMode == PromotionDisplayMode.PINNED) {
                                    tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]));
                                } else if (PromotionDisplayMode.SINGLE == displayMode) {
                                    mPromtionInfo = StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]);
                                }
                            }
                            // PINNED example with positions [5, 9, 12]: taps scroll to 7, 11 and
                            // 14. The third tap makes mClickItem 3, equal to the size, so the
                            // notice closes and the cursor returns to 0.
                            if (firstPositions1.size() == mClickItem) {// 当且仅当跳转到最后一个促销商品时，促销信息消失
                                // With one item the third argument is true, so the notice stays
                                // and the reset cursor sends the next tap to the same item.
                                closePromotionView(shopcartFragment, true, firstPositions1.size() == 1);
                            }
                            // Uses the position read before any close, so the last item is still
                            // scrolled to after the notice hides.
                            shopcartFragment.scrollToPosition(realPosition1 + 2);
                            break;
                        case 2:// big sale
                            if (cartSummary.itemIndexGroups == null) {
                                break;
                            }
                            // 第二个促销的位置
                            List<Integer> firstPositions2 = cartSummary.itemIndexGroups.get("cart1_is_big_sale");

                            if (firstPositions2 == null || firstPositions2.size() <= mClickItem) {
                                break;
                            }
                            int realPosition2 = firstPositions2.get(mClickItem);// 第一个促销，商品的真实下标
                            mClickItem++;// 点击次数增加一次
                            if (firstPositions2.size() > 1) {
                                if (displayMode == PromotionDisplayMode.PINNED) {
                                    tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]));
                                } else if (PromotionDisplayMode.SINGLE == displayMode) {
                                    mPromtionInfo = StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]);
                                }
                            }

                            if (firstPositions2.size() == mClickItem) {// 当且仅当跳转到最后一个促销商品时，促销信息消失
                                closePromotionView(shopcartFragment, true, firstPositions2.size() == 1);
                            }
                            shopcartFragment.scrollToPosition(realPosition2 + 2);
                            break;
                        case 3:// rush buy
                            if (cartSummary.itemIndexGroups == null) {
                                break;
                            }
                            // 第三个促销的位置
                            List<Integer> firstPositions3 = cartSummary.itemIndexGroups.get("cart1_is_rush_buy");

                            if (firstPositions3 == null || firstPositions3.size() <= mClickItem) {
                                break;
                            }
                            int realPosition3 = firstPositions3.get(mClickItem);// 第一个促销，商品的真实下标
                            mClickItem++;// 点击次数增加一次
                            if (firstPositions3.size() > 1) {
                                if (displayMode == PromotionDisplayMode.PINNED) {
                                    tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]));
                                } else if (PromotionDisplayMode.SINGLE == displayMode) {
                                    mPromtionInfo = StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]);
                                }
                            }

                            if (firstPositions3.size() == mClickItem) {// 当且仅当跳转到最后一个促销商品时，促销信息消失
                                closePromotionView(shopcartFragment, true, firstPositions3.size() == 1);
                            }
                            shopcartFragment.scrollToPosition(realPosition3 + 2);
                            break;
                        case 4:// low storage
                            if (cartSummary.itemIndexGroups == null) {
                                break;
                            }
                            // 第四个促销的位置
                            List<Integer> firstPositions4 = cartSummary.itemIndexGroups.get("cart1_is_low_storage");

                            if (firstPositions4 == null || firstPositions4.size() <= mClickItem) {
                                break;
                            }
                            int realPosition4 = firstPositions4.get(mClickItem);// 第一个促销，商品的真实下标
                            mClickItem++;// 点击次数增加一次
                            if (firstPositions4.size() > 1) {
                                if (displayMode == PromotionDisplayMode.PINNED) {
                                    tvCart1Notice.setText(StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]));
                                } else if (PromotionDisplayMode.SINGLE == displayMode) {
                                    mPromtionInfo = StringUtil.getFormattedString(R.string.cart1_notice_go_on,
                                            promotionTypes[promotionType - 1]);
                                }
                            }

                            if (firstPositions4.size() == mClickItem) {// 当且仅当跳转到最后一个促销商品时，促销信息消失
                                closePromotionView(shopcartFragment, true, firstPositions4.size() == 1);
                            }
                            shopcartFragment.scrollToPosition(realPosition4 + 2);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Closing sets mClickedClose, hides the notice and notifies a live fragment; the flag
            // keeps the notice hidden on later initNoticeView calls.
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickedClose = true;
                    StatisticsTools.setClickEvent("1200256");// 单击指定元素事件
                    closePromotionView(shopcartFragment, false, false);
                }
            });
        }
    }

    /**
     * 设置促销信息不显示
     * 
     */
    public void setPromotViewGone() {
        if (rlPromotionView != null) {
            rlPromotionView.setVisibility(View.GONE);
        }
        this.setVisibility(View.GONE);
    }

    /**
     * 设置促销信息显示
     * 
     */
    public void setPromotViewVisible() {
        // The inner container is shown along with this view, so both levels match.
        if (rlPromotionView != null) {
            rlPromotionView.setVisibility(View.VISIBLE);
        }
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 促销信息更新
     *
     */
    public void updateNoticeView(String notice) {
        // Sets the text only when the notice view was found.
        if (tvCart1Notice != null) {
            tvCart1Notice.setText(notice);
        }
    }
}

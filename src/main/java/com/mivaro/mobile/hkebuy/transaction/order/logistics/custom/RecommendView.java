/*
 * Fetches recommended products for a list of codes and shows up to 30 of them in fixed slots, each
 * with image, name, price, an optional sales line and an add-to-cart button. The constructor
 * inflates the layout, binds every slot's views through RecommendHolder into parallel lists
 * indexed by slot, and hides the product area and both dividers. A caller then calls setParams,
 * which stores the source and codes and starts a RecommendTask. A successful result goes through
 * onResultListener into updateList, which either hides the block or fills the slots in
 * showRecommendList and reveals them. The stored source picks the hint text, the add-to-cart click
 * event code and the segments of the exposure and click statistics strings, while cart additions
 * go through the activity's shop_cart service and report the new cart quantity to an optional
 * AddResultListener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.price.tag.PriceTagHelper;
import com.mivaro.mobile.hkebuy.price.tag.PriceTagHelper.PriceTagType;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.RecommendTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Custom LinearLayout whose only constructor takes a Context and AttributeSet, so it is meant to
 * be declared in an XML layout; it holds one inflated child, recoView, and does nothing visible
 * until setParams starts a request and a nonempty result arrives.
 */
public class RecommendView extends LinearLayout {

    /**
     * Context from the constructor, used to inflate, to load images and to start the request;
     * addShopCart casts it to SuningActivity, so a click on an add-to-cart button needs this view
     * to live in such an activity.
     */
    private Context mContext;
    /**
     * Parallel lists filled by addList: index i holds the views of slot i + 1 from the layout, so
     * index 0 is layout_recommend_1 and index 29 is layout_recommend_30. showRecommendList reads
     * every list by the same index.
     */
    private List<LinearLayout> layoutList, layoutSalesList;
    /**
     * Slot images (resized square by measureImgView) and the add-to-cart buttons, in the same slot
     * order as layoutList.
     */
    private List<ImageView> imgList, addCartList;

    /**
     * Name, price and sales text views per slot, in the same slot order as layoutList;
     * viewSalesList only gets text when a product has salesInfo.
     */
    private List<TextView> priceList, nameList, viewSalesList;

    /**
     * The two dividers are switched by setStatus; recoView is the inflated root that every
     * findViewById call searches and the child added to this layout.
     */
    private View dividerView, dividerBottom, recoView;
    /**
     * Hint text above the list; setParams sets it to the order hint for source 0 and to the
     * logistics hint for every other source.
     */
    private TextView viewRecommendHint;
    /**
     * layoutRecommend stays GONE from construction until updateList receives a nonempty list;
     * layoutRecommendContainer is shown or hidden by setStatus.
     */
    private LinearLayout layoutRecommend, layoutRecommendContainer;
    /**
     * Optional callback for a successful cart addition; null until setAddResultListener is called,
     * and addShopCart checks for null before using it.
     */
    private AddResultListener addResultListener;
    /**
     * Holder created in the constructor before initView, which fills its fields.
     */
    private RecommendHolder holder;
    /**
     * Codes passed to RecommendTask as the request input; null until setParams stores them.
     */
    private List<String> codeList;
    /**
     * The same value picks the statistics codes in addShopCart, recommandSrc and
     * recommandExposureSrc; a value outside 0 to 4 sends no add-to-cart event and leaves the page
     * segments out of those strings.
     */
    private int source = 0; // 0 订单, 1 物流详情, 2-4 我的页面

    //页面状态，正常和空视图
    public static final int STATUS_NORMAL = 1;
    /**
     * setStatus only compares against STATUS_NONE, so any other int, STATUS_NORMAL included, shows
     * the block.
     */
    public static final int STATUS_NONE = 2;

    /**
     * Id given to the recommend request; the result listener does not read it.
     */
    private static final int TASK_RECOMMAND = 1;

    /**
     * Single listener shared by every request from excuteRecommend. Only a successful result is
     * handled; a failed one changes nothing on screen, so the block stays as it was.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result.isSuccess()) {
                // Unchecked cast: RecommendTask is expected to deliver a list of
                // ActivityProductModel as its data, and updateList then decides between the empty
                // and the filled state.
                updateList((List<ActivityProductModel>) result.getData());
            }
        }
    };

    /**
     * Builds the whole view tree at once. The holder must exist before initView runs, and initView
     * must run after recoView is inflated because it looks every slot up inside it.
     */
    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        holder = new RecommendHolder();
        // Inflated with a null parent, so the root's own layout attributes from XML are not
        // applied; its size comes from the params passed to addView at the end of the constructor.
        recoView = LayoutInflater.from(context).inflate(R.layout.layout_recommend_order, null);
        dividerView = recoView.findViewById(R.id.rl_recommand_line);
        dividerBottom = recoView.findViewById(R.id.rl_recommand_line_bottom);
        viewRecommendHint = (TextView) recoView.findViewById(R.id.tv_recommand);

        layoutRecommendContainer = (LinearLayout) recoView.findViewById(R.id.layout_recommend_order_container);
        layoutRecommend = (LinearLayout) recoView.findViewById(R.id.layout_recommend);
        // Hidden here so no empty slots show before data arrives; updateList makes it visible only
        // when the list is nonempty.
        layoutRecommend.setVisibility(View.GONE);

        // Both dividers start hidden and appear only when setStatus is called with anything other
        // than STATUS_NONE.
        hideView(dividerView);
        hideView(dividerBottom);
        // Binds the 30 slots, builds the parallel lists and sizes the images, all before the view
        // is attached.
        initView();
        // Adds the inflated tree as a child filling the width and wrapping its height.
        addView(recoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 向服务器请求推荐商品列表
     */
    private void excuteRecommend() {
        // Reads codeList and source as they are at call time, which is why setParams stores both
        // before calling this.
        SuningNetTask<JSONObject> task = new RecommendTask(mContext, codeList, source);
        task.setId(TASK_RECOMMAND);
        task.setLoadingType(0);
        // Routes the response to onResultListener, which hands a successful list to updateList.
        task.setOnResultListener(onResultListener);
        task.execute();

    }

    /**
     * Called from a slot's add-to-cart button with that slot's model. It first sends a click event
     * chosen by source, then asks the cart service to add the product; the caller is told only on
     * success.
     */
    private void addShopCart(final ActivityProductModel model) {

        // Each source has its own event code, one per screen listed in the source field's comment;
        // a source outside 0 to 4 sends no event but still goes on to add the item.
        if (source == 0) {
            // 推荐商品添加到购物车 1220919
            StatisticsTools.setClickEvent("1220919");
        } else if (source == 1) {
            // 物流详情页
            StatisticsTools.setClickEvent("1221009");
        } else if (source == 2) {
            // 我的-全部订单
            StatisticsTools.setClickEvent("1220317");
        } else if (source == 3) {
            // 我的-待支付
            StatisticsTools.setClickEvent("1220409");
        } else if (source == 4) {
            // 我的-待收货
            StatisticsTools.setClickEvent("1220507");
        }

        // Looks the cart service up by name on the hosting activity. When it returns null nothing
        // is added and no toast or callback follows.
        CartService cartService = (CartService) ((SuningActivity) mContext).getService("shop_cart");
        if (cartService != null) {
            // The cart item is identified by the model's vendor code and part number only; no
            // quantity is passed here.
            cartService.addItemToCart((SuningActivity) mContext, new CartItem(model.getVendorCode(), model.getPartNumber()), new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse cartResponse) {
                    // A null or unsuccessful response is dropped silently: no toast and no
                    // callback.
                    if (cartResponse != null && cartResponse.isSuccessful()) {
                        if (null != addResultListener) {
                            // Hands the new cart total quantity, as the response holds it, to
                            // whoever registered through setAddResultListener.
                            addResultListener.onResult(cartResponse.cartTotalQty);
                        }
                        ((SuningActivity) mContext).displayToast(R.string.add_shopcart_success);
                    }
                }
            });
        }
    }

    /**
     * Builds and sends the click statistics string for slot loopix. For source 0, loopix 2, shopId
     * S, part number P and algorithm A it yields ddxq_none_recddxq_1-3_p_S_P_A.
     */
    private void recommandSrc(int loopix, ActivityProductModel model) {
        String partNumber = model.getPartNumber();
        StringBuilder sb = new StringBuilder();

        // First segment names the page; sources 2, 3 and 4 all use mypage and are told apart only
        // by the second segment below.
        if (source == 0) {
            sb.append("ddxq");
        } else if (source == 1) {
            sb.append("wlxq");
        } else if (source == 2) {
            sb.append("mypage");
        } else if (source == 3) {
            sb.append("mypage");
        } else if (source == 4) {
            sb.append("mypage");
        }

        // The none segment appears only in the click string, not in the exposure string.
        sb.append("_").append("none");
        sb.append("_");
        if (source == 0) {
            sb.append("recddxq");
        } else if (source == 1) {
            sb.append("recwlxq");
        } else if (source == 2) {
            sb.append("recddqbdd");
        } else if (source == 3) {
            sb.append("recdddzf");
        } else if (source == 4) {
            sb.append("recdddsh");
        }
        // loopix is zero-based, so the position is written one-based after the fixed 1- prefix:
        // slot index 0 gives 1-1 and index 29 gives 1-30.
        sb.append("_").append("1-").append(loopix + 1).append("_")
                .append("p").append("_").append(model.shopId).append("_")
                .append(partNumber).append("_")
                .append(model.algorithmId);
        // The string is written to the log at error level as well as sent as a statistics event.
        SuningLog.e(this, sb.toString());
        StatisticsTools.customEvent("recommendation", "recvalue", sb.toString());
    }

    /**
     * Builds and sends the exposure string for one shown slot. For source 1, loopix 0, shopId S,
     * part number P and algorithm A it yields wlxq_recwlxq_1-1_S_P_A, with no none and no p
     * segments, unlike recommandSrc.
     */
    private void recommandExposureSrc(int loopix, ActivityProductModel model) {
        String partNumber = model.getPartNumber();
        StringBuilder sb = new StringBuilder();

        // Same page segment as recommandSrc for every source.
        if (source == 0) {
            sb.append("ddxq");
        } else if (source == 1) {
            sb.append("wlxq");
        } else if (source == 2) {
            sb.append("mypage");
        } else if (source == 3) {
            sb.append("mypage");
        } else if (source == 4) {
            sb.append("mypage");
        }

        sb.append("_");
        if (source == 0) {
            sb.append("recddxq");
        } else if (source == 1) {
            sb.append("recwlxq");
        } else if (source == 2) {
            sb.append("recddqbdd");
        } else if (source == 3) {
            sb.append("recdddzf");
        } else if (source == 4) {
            sb.append("recdddsh");
        }
        // Position is again one-based; shopId follows directly, without the p segment that the
        // click string carries.
        sb.append("_").append("1-").append(loopix + 1).append("_")
                .append(model.shopId).append("_")
                .append(partNumber).append("_")
                .append(model.algorithmId);
        SuningLog.e(this, sb.toString());
        // Sent under an exposure event name, separate from the recommendation event used for
        // clicks.
        StatisticsTools.customEvent("exposure", "expvalue", sb.toString());
    }

    /**
     * Navigation to the product page is left to the model itself, using this view's context.
     */
    private void toGoodDetail(ActivityProductModel model) {
        model.goToDetail(mContext);
    }

    /**
     * Sets VISIBLE only when the view is not already visible, so repeated setStatus calls leave an
     * unchanged view alone.
     */
    private void showView(View view) {
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Same guard for GONE; the constructor relies on it for the dividers, and setStatus for hiding
     * the block.
     */
    private void hideView(View view) {
        if (view.getVisibility() != GONE) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Looks up the five views of each of the 30 slots and then the two sales views of each slot,
     * all by numbered ids inside recoView. An id that the layout lacks leaves that holder field
     * null.
     */
    private void initView() {
        holder.layoutRecommend1 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_1);
        holder.imageRecommend1 = (ImageView) recoView.findViewById(R.id.recomand_product_img_1);
        holder.nameRecommend1 = (TextView) recoView.findViewById(R.id.recomand_product_name_1);
        holder.priceRecommend1 = (TextView) recoView.findViewById(R.id.recomand_product_price_1);
        holder.addCartRecommend1 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart1);

        holder.layoutRecommend2 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_2);
        holder.imageRecommend2 = (ImageView) recoView.findViewById(R.id.recomand_product_img_2);
        holder.nameRecommend2 = (TextView) recoView.findViewById(R.id.recomand_product_name_2);
        holder.priceRecommend2 = (TextView) recoView.findViewById(R.id.recomand_product_price_2);
        holder.addCartRecommend2 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart2);

        holder.layoutRecommend3 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_3);
        holder.imageRecommend3 = (ImageView) recoView.findViewById(R.id.recomand_product_img_3);
        holder.nameRecommend3 = (TextView) recoView.findViewById(R.id.recomand_product_name_3);
        holder.priceRecommend3 = (TextView) recoView.findViewById(R.id.recomand_product_price_3);
        holder.addCartRecommend3 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart3);

        holder.layoutRecommend4 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_4);
        holder.imageRecommend4 = (ImageView) recoView.findViewById(R.id.recomand_product_img_4);
        holder.nameRecommend4 = (TextView) recoView.findViewById(R.id.recomand_product_name_4);
        holder.priceRecommend4 = (TextView) recoView.findViewById(R.id.recomand_product_price_4);
        holder.addCartRecommend4 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart4);

        holder.layoutRecommend5 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_5);
        holder.imageRecommend5 = (ImageView) recoView.findViewById(R.id.recomand_product_img_5);
        holder.nameRecommend5 = (TextView) recoView.findViewById(R.id.recomand_product_name_5);
        holder.priceRecommend5 = (TextView) recoView.findViewById(R.id.recomand_product_price_5);
        holder.addCartRecommend5 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart5);

        holder.layoutRecommend6 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_6);
        holder.imageRecommend6 = (ImageView) recoView.findViewById(R.id.recomand_product_img_6);
        holder.nameRecommend6 = (TextView) recoView.findViewById(R.id.recomand_product_name_6);
        holder.priceRecommend6 = (TextView) recoView.findViewById(R.id.recomand_product_price_6);
        holder.addCartRecommend6 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart6);

        holder.layoutRecommend7 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_7);
        holder.imageRecommend7 = (ImageView) recoView.findViewById(R.id.recomand_product_img_7);
        holder.nameRecommend7 = (TextView) recoView.findViewById(R.id.recomand_product_name_7);
        holder.priceRecommend7 = (TextView) recoView.findViewById(R.id.recomand_product_price_7);
        holder.addCartRecommend7 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart7);

        holder.layoutRecommend8 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_8);
        holder.imageRecommend8 = (ImageView) recoView.findViewById(R.id.recomand_product_img_8);
        holder.nameRecommend8 = (TextView) recoView.findViewById(R.id.recomand_product_name_8);
        holder.priceRecommend8 = (TextView) recoView.findViewById(R.id.recomand_product_price_8);
        holder.addCartRecommend8 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart8);

        holder.layoutRecommend9 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_9);
        holder.imageRecommend9 = (ImageView) recoView.findViewById(R.id.recomand_product_img_9);
        holder.nameRecommend9 = (TextView) recoView.findViewById(R.id.recomand_product_name_9);
        holder.priceRecommend9 = (TextView) recoView.findViewById(R.id.recomand_product_price_9);
        holder.addCartRecommend9 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart9);

        holder.layoutRecommend10 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_10);
        holder.imageRecommend10 = (ImageView) recoView.findViewById(R.id.recomand_product_img_10);
        holder.nameRecommend10 = (TextView) recoView.findViewById(R.id.recomand_product_name_10);
        holder.priceRecommend10 = (TextView) recoView.findViewById(R.id.recomand_product_price_10);
        holder.addCartRecommend10 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart10);

        holder.layoutRecommend11 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_11);
        holder.imageRecommend11 = (ImageView) recoView.findViewById(R.id.recomand_product_img_11);
        holder.nameRecommend11 = (TextView) recoView.findViewById(R.id.recomand_product_name_11);
        holder.priceRecommend11 = (TextView) recoView.findViewById(R.id.recomand_product_price_11);
        holder.addCartRecommend11 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart11);

        holder.layoutRecommend12 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_12);
        holder.imageRecommend12 = (ImageView) recoView.findViewById(R.id.recomand_product_img_12);
        holder.nameRecommend12 = (TextView) recoView.findViewById(R.id.recomand_product_name_12);
        holder.priceRecommend12 = (TextView) recoView.findViewById(R.id.recomand_product_price_12);
        holder.addCartRecommend12 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart12);

        holder.layoutRecommend13 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_13);
        holder.imageRecommend13 = (ImageView) recoView.findViewById(R.id.recomand_product_img_13);
        holder.nameRecommend13 = (TextView) recoView.findViewById(R.id.recomand_product_name_13);
        holder.priceRecommend13 = (TextView) recoView.findViewById(R.id.recomand_product_price_13);
        holder.addCartRecommend13 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart13);

        holder.layoutRecommend14 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_14);
        holder.imageRecommend14 = (ImageView) recoView.findViewById(R.id.recomand_product_img_14);
        holder.nameRecommend14 = (TextView) recoView.findViewById(R.id.recomand_product_name_14);
        holder.priceRecommend14 = (TextView) recoView.findViewById(R.id.recomand_product_price_14);
        holder.addCartRecommend14 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart14);

        holder.layoutRecommend15 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_15);
        holder.imageRecommend15 = (ImageView) recoView.findViewById(R.id.recomand_product_img_15);
        holder.nameRecommend15 = (TextView) recoView.findViewById(R.id.recomand_product_name_15);
        holder.priceRecommend15 = (TextView) recoView.findViewById(R.id.recomand_product_price_15);
        holder.addCartRecommend15 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart15);

        holder.layoutRecommend16 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_16);
        holder.imageRecommend16 = (ImageView) recoView.findViewById(R.id.recomand_product_img_16);
        holder.nameRecommend16 = (TextView) recoView.findViewById(R.id.recomand_product_name_16);
        holder.priceRecommend16 = (TextView) recoView.findViewById(R.id.recomand_product_price_16);
        holder.addCartRecommend16 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart16);

        holder.layoutRecommend17 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_17);
        holder.imageRecommend17 = (ImageView) recoView.findViewById(R.id.recomand_product_img_17);
        holder.nameRecommend17 = (TextView) recoView.findViewById(R.id.recomand_product_name_17);
        holder.priceRecommend17 = (TextView) recoView.findViewById(R.id.recomand_product_price_17);
        holder.addCartRecommend17 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart17);

        holder.layoutRecommend18 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_18);
        holder.imageRecommend18 = (ImageView) recoView.findViewById(R.id.recomand_product_img_18);
        holder.nameRecommend18 = (TextView) recoView.findViewById(R.id.recomand_product_name_18);
        holder.priceRecommend18 = (TextView) recoView.findViewById(R.id.recomand_product_price_18);
        holder.addCartRecommend18 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart18);

        holder.layoutRecommend19 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_19);
        holder.imageRecommend19 = (ImageView) recoView.findViewById(R.id.recomand_product_img_19);
        holder.nameRecommend19 = (TextView) recoView.findViewById(R.id.recomand_product_name_19);
        holder.priceRecommend19 = (TextView) recoView.findViewById(R.id.recomand_product_price_19);
        holder.addCartRecommend19 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart19);

        holder.layoutRecommend20 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_20);
        holder.imageRecommend20 = (ImageView) recoView.findViewById(R.id.recomand_product_img_20);
        holder.nameRecommend20 = (TextView) recoView.findViewById(R.id.recomand_product_name_20);
        holder.priceRecommend20 = (TextView) recoView.findViewById(R.id.recomand_product_price_20);
        holder.addCartRecommend20 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart20);

        holder.layoutRecommend21 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_21);
        holder.imageRecommend21 = (ImageView) recoView.findViewById(R.id.recomand_product_img_21);
        holder.nameRecommend21 = (TextView) recoView.findViewById(R.id.recomand_product_name_21);
        holder.priceRecommend21 = (TextView) recoView.findViewById(R.id.recomand_product_price_21);
        holder.addCartRecommend21 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart21);

        holder.layoutRecommend22 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_22);
        holder.imageRecommend22 = (ImageView) recoView.findViewById(R.id.recomand_product_img_22);
        holder.nameRecommend22 = (TextView) recoView.findViewById(R.id.recomand_product_name_22);
        holder.priceRecommend22 = (TextView) recoView.findViewById(R.id.recomand_product_price_22);
        holder.addCartRecommend22 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart22);

        holder.layoutRecommend23 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_23);
        holder.imageRecommend23 = (ImageView) recoView.findViewById(R.id.recomand_product_img_23);
        holder.nameRecommend23 = (TextView) recoView.findViewById(R.id.recomand_product_name_23);
        holder.priceRecommend23 = (TextView) recoView.findViewById(R.id.recomand_product_price_23);
        holder.addCartRecommend23 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart23);

        holder.layoutRecommend24 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_24);
        holder.imageRecommend24 = (ImageView) recoView.findViewById(R.id.recomand_product_img_24);
        holder.nameRecommend24 = (TextView) recoView.findViewById(R.id.recomand_product_name_24);
        holder.priceRecommend24 = (TextView) recoView.findViewById(R.id.recomand_product_price_24);
        holder.addCartRecommend24 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart24);

        holder.layoutRecommend25 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_25);
        holder.imageRecommend25 = (ImageView) recoView.findViewById(R.id.recomand_product_img_25);
        holder.nameRecommend25 = (TextView) recoView.findViewById(R.id.recomand_product_name_25);
        holder.priceRecommend25 = (TextView) recoView.findViewById(R.id.recomand_product_price_25);
        holder.addCartRecommend25 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart25);

        holder.layoutRecommend26 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_26);
        holder.imageRecommend26 = (ImageView) recoView.findViewById(R.id.recomand_product_img_26);
        holder.nameRecommend26 = (TextView) recoView.findViewById(R.id.recomand_product_name_26);
        holder.priceRecommend26 = (TextView) recoView.findViewById(R.id.recomand_product_price_26);
        holder.addCartRecommend26 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart26);

        holder.layoutRecommend27 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_27);
        holder.imageRecommend27 = (ImageView) recoView.findViewById(R.id.recomand_product_img_27);
        holder.nameRecommend27 = (TextView) recoView.findViewById(R.id.recomand_product_name_27);
        holder.priceRecommend27 = (TextView) recoView.findViewById(R.id.recomand_product_price_27);
        holder.addCartRecommend27 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart27);

        holder.layoutRecommend28 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_28);
        holder.imageRecommend28 = (ImageView) recoView.findViewById(R.id.recomand_product_img_28);
        holder.nameRecommend28 = (TextView) recoView.findViewById(R.id.recomand_product_name_28);
        holder.priceRecommend28 = (TextView) recoView.findViewById(R.id.recomand_product_price_28);
        holder.addCartRecommend28 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart28);

        holder.layoutRecommend29 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_29);
        holder.imageRecommend29 = (ImageView) recoView.findViewById(R.id.recomand_product_img_29);
        holder.nameRecommend29 = (TextView) recoView.findViewById(R.id.recomand_product_name_29);
        holder.priceRecommend29 = (TextView) recoView.findViewById(R.id.recomand_product_price_29);
        holder.addCartRecommend29 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart29);

        holder.layoutRecommend30 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_30);
        holder.imageRecommend30 = (ImageView) recoView.findViewById(R.id.recomand_product_img_30);
        holder.nameRecommend30 = (TextView) recoView.findViewById(R.id.recomand_product_name_30);
        holder.priceRecommend30 = (TextView) recoView.findViewById(R.id.recomand_product_price_30);
        holder.addCartRecommend30 = (ImageView) recoView.findViewById(R.id.view_recommend_product_add_cart30);

        // The sales row and its text are bound separately from the other slot views, with their
        // own numbered ids 1 to 30.
        holder.layoutSales1 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_1);
        holder.textSales1 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_1);

        holder.layoutSales2 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_2);
        holder.textSales2 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_2);

        holder.layoutSales3 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_3);
        holder.textSales3 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_3);

        holder.layoutSales4 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_4);
        holder.textSales4 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_4);

        holder.layoutSales5 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_5);
        holder.textSales5 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_5);

        holder.layoutSales6 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_6);
        holder.textSales6 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_6);

        holder.layoutSales7 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_7);
        holder.textSales7 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_7);

        holder.layoutSales8 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_8);
        holder.textSales8 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_8);

        holder.layoutSales9 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_9);
        holder.textSales9 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_9);

        holder.layoutSales10 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_10);
        holder.textSales10 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_10);

        holder.layoutSales11 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_11);
        holder.textSales11 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_11);

        holder.layoutSales12 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_12);
        holder.textSales12 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_12);

        holder.layoutSales13 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_13);
        holder.textSales13 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_13);

        holder.layoutSales14 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_14);
        holder.textSales14 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_14);

        holder.layoutSales15 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_15);
        holder.textSales15 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_15);

        holder.layoutSales16 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_16);
        holder.textSales16 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_16);

        holder.layoutSales17 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_17);
        holder.textSales17 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_17);

        holder.layoutSales18 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_18);
        holder.textSales18 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_18);

        holder.layoutSales19 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_19);
        holder.textSales19 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_19);

        holder.layoutSales20 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_20);
        holder.textSales20 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_20);

        holder.layoutSales21 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_21);
        holder.textSales21 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_21);

        holder.layoutSales22 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_22);
        holder.textSales22 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_22);

        holder.layoutSales23 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_23);
        holder.textSales23 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_23);

        holder.layoutSales24 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_24);
        holder.textSales24 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_24);

        holder.layoutSales25 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_25);
        holder.textSales25 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_25);

        holder.layoutSales26 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_26);
        holder.textSales26 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_26);

        holder.layoutSales27 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_27);
        holder.textSales27 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_27);

        holder.layoutSales28 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_28);
        holder.textSales28 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_28);

        holder.layoutSales29 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_29);
        holder.textSales29 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_29);

        holder.layoutSales30 = (LinearLayout) recoView.findViewById(R.id.layout_recommend_product_sales_30);
        holder.textSales30 = (TextView) recoView.findViewById(R.id.view_recommend_product_sales_30);

        // Must run last: addList copies the holder's current references, so any field set after
        // this call would never reach the lists.
        addList();

    }

    /**
     * Turns the 210 holder fields into seven lists of 30, so showRecommendList can work by index
     * instead of by field name.
     */
    private void addList() {
        // Capacity 30 matches the fixed number of slots, so the lists never grow.
        layoutList = new ArrayList<>(30);
        imgList = new ArrayList<>(30);
        nameList = new ArrayList<>(30);
        priceList = new ArrayList<>(30);
        addCartList = new ArrayList<>(30);
        layoutSalesList = new ArrayList<>(30);
        viewSalesList = new ArrayList<>(30);


        // The order of the add calls is the slot order: a swap here would show one product's data
        // in another product's slot.
        layoutList.add(holder.layoutRecommend1);
        imgList.add(holder.imageRecommend1);
        nameList.add(holder.nameRecommend1);
        priceList.add(holder.priceRecommend1);
        addCartList.add(holder.addCartRecommend1);

        layoutList.add(holder.layoutRecommend2);
        imgList.add(holder.imageRecommend2);
        nameList.add(holder.nameRecommend2);
        priceList.add(holder.priceRecommend2);
        addCartList.add(holder.addCartRecommend2);

        layoutList.add(holder.layoutRecommend3);
        imgList.add(holder.imageRecommend3);
        nameList.add(holder.nameRecommend3);
        priceList.add(holder.priceRecommend3);
        addCartList.add(holder.addCartRecommend3);

        layoutList.add(holder.layoutRecommend4);
        imgList.add(holder.imageRecommend4);
        nameList.add(holder.nameRecommend4);
        priceList.add(holder.priceRecommend4);
        addCartList.add(holder.addCartRecommend4);

        layoutList.add(holder.layoutRecommend5);
        imgList.add(holder.imageRecommend5);
        nameList.add(holder.nameRecommend5);
        priceList.add(holder.priceRecommend5);
        addCartList.add(holder.addCartRecommend5);

        layoutList.add(holder.layoutRecommend6);
        imgList.add(holder.imageRecommend6);
        nameList.add(holder.nameRecommend6);
        priceList.add(holder.priceRecommend6);
        addCartList.add(holder.addCartRecommend6);

        layoutList.add(holder.layoutRecommend7);
        imgList.add(holder.imageRecommend7);
        nameList.add(holder.nameRecommend7);
        priceList.add(holder.priceRecommend7);
        addCartList.add(holder.addCartRecommend7);

        layoutList.add(holder.layoutRecommend8);
        imgList.add(holder.imageRecommend8);
        nameList.add(holder.nameRecommend8);
        priceList.add(holder.priceRecommend8);
        addCartList.add(holder.addCartRecommend8);

        layoutList.add(holder.layoutRecommend9);
        imgList.add(holder.imageRecommend9);
        nameList.add(holder.nameRecommend9);
        priceList.add(holder.priceRecommend9);
        addCartList.add(holder.addCartRecommend9);

        layoutList.add(holder.layoutRecommend10);
        imgList.add(holder.imageRecommend10);
        nameList.add(holder.nameRecommend10);
        priceList.add(holder.priceRecommend10);
        addCartList.add(holder.addCartRecommend10);

        layoutList.add(holder.layoutRecommend11);
        imgList.add(holder.imageRecommend11);
        nameList.add(holder.nameRecommend11);
        priceList.add(holder.priceRecommend11);
        addCartList.add(holder.addCartRecommend11);

        layoutList.add(holder.layoutRecommend12);
        imgList.add(holder.imageRecommend12);
        nameList.add(holder.nameRecommend12);
        priceList.add(holder.priceRecommend12);
        addCartList.add(holder.addCartRecommend12);

        layoutList.add(holder.layoutRecommend13);
        imgList.add(holder.imageRecommend13);
        nameList.add(holder.nameRecommend13);
        priceList.add(holder.priceRecommend13);
        addCartList.add(holder.addCartRecommend13);

        layoutList.add(holder.layoutRecommend14);
        imgList.add(holder.imageRecommend14);
        nameList.add(holder.nameRecommend14);
        priceList.add(holder.priceRecommend14);
        addCartList.add(holder.addCartRecommend14);

        layoutList.add(holder.layoutRecommend15);
        imgList.add(holder.imageRecommend15);
        nameList.add(holder.nameRecommend15);
        priceList.add(holder.priceRecommend15);
        addCartList.add(holder.addCartRecommend15);

        layoutList.add(holder.layoutRecommend16);
        imgList.add(holder.imageRecommend16);
        nameList.add(holder.nameRecommend16);
        priceList.add(holder.priceRecommend16);
        addCartList.add(holder.addCartRecommend16);

        layoutList.add(holder.layoutRecommend17);
        imgList.add(holder.imageRecommend17);
        nameList.add(holder.nameRecommend17);
        priceList.add(holder.priceRecommend17);
        addCartList.add(holder.addCartRecommend17);

        layoutList.add(holder.layoutRecommend18);
        imgList.add(holder.imageRecommend18);
        nameList.add(holder.nameRecommend18);
        priceList.add(holder.priceRecommend18);
        addCartList.add(holder.addCartRecommend18);

        layoutList.add(holder.layoutRecommend19);
        imgList.add(holder.imageRecommend19);
        nameList.add(holder.nameRecommend19);
        priceList.add(holder.priceRecommend19);
        addCartList.add(holder.addCartRecommend19);

        layoutList.add(holder.layoutRecommend20);
        imgList.add(holder.imageRecommend20);
        nameList.add(holder.nameRecommend20);
        priceList.add(holder.priceRecommend20);
        addCartList.add(holder.addCartRecommend20);

        layoutList.add(holder.layoutRecommend21);
        imgList.add(holder.imageRecommend21);
        nameList.add(holder.nameRecommend21);
        priceList.add(holder.priceRecommend21);
        addCartList.add(holder.addCartRecommend21);

        layoutList.add(holder.layoutRecommend22);
        imgList.add(holder.imageRecommend22);
        nameList.add(holder.nameRecommend22);
        priceList.add(holder.priceRecommend22);
        addCartList.add(holder.addCartRecommend22);

        layoutList.add(holder.layoutRecommend23);
        imgList.add(holder.imageRecommend23);
        nameList.add(holder.nameRecommend23);
        priceList.add(holder.priceRecommend23);
        addCartList.add(holder.addCartRecommend23);

        layoutList.add(holder.layoutRecommend24);
        imgList.add(holder.imageRecommend24);
        nameList.add(holder.nameRecommend24);
        priceList.add(holder.priceRecommend24);
        addCartList.add(holder.addCartRecommend24);

        layoutList.add(holder.layoutRecommend25);
        imgList.add(holder.imageRecommend25);
        nameList.add(holder.nameRecommend25);
        priceList.add(holder.priceRecommend25);
        addCartList.add(holder.addCartRecommend25);

        layoutList.add(holder.layoutRecommend26);
        imgList.add(holder.imageRecommend26);
        nameList.add(holder.nameRecommend26);
        priceList.add(holder.priceRecommend26);
        addCartList.add(holder.addCartRecommend26);

        layoutList.add(holder.layoutRecommend27);
        imgList.add(holder.imageRecommend27);
        nameList.add(holder.nameRecommend27);
        priceList.add(holder.priceRecommend27);
        addCartList.add(holder.addCartRecommend27);

        layoutList.add(holder.layoutRecommend28);
        imgList.add(holder.imageRecommend28);
        nameList.add(holder.nameRecommend28);
        priceList.add(holder.priceRecommend28);
        addCartList.add(holder.addCartRecommend28);

        layoutList.add(holder.layoutRecommend29);
        imgList.add(holder.imageRecommend29);
        nameList.add(holder.nameRecommend29);
        priceList.add(holder.priceRecommend29);
        addCartList.add(holder.addCartRecommend29);

        layoutList.add(holder.layoutRecommend30);
        imgList.add(holder.imageRecommend30);
        nameList.add(holder.nameRecommend30);
        priceList.add(holder.priceRecommend30);
        addCartList.add(holder.addCartRecommend30);

        // 商品销售信息
        layoutSalesList.add(holder.layoutSales1);
        // Sales layouts follow the same order as layoutList, so index i is slot i + 1 here too.
        layoutSalesList.add(holder.layoutSales2);
        layoutSalesList.add(holder.layoutSales3);
        layoutSalesList.add(holder.layoutSales4);
        layoutSalesList.add(holder.layoutSales5);
        layoutSalesList.add(holder.layoutSales6);
        layoutSalesList.add(holder.layoutSales7);
        layoutSalesList.add(holder.layoutSales8);
        layoutSalesList.add(holder.layoutSales9);
        layoutSalesList.add(holder.layoutSales10);
        layoutSalesList.add(holder.layoutSales11);
        layoutSalesList.add(holder.layoutSales12);
        layoutSalesList.add(holder.layoutSales13);
        layoutSalesList.add(holder.layoutSales14);
        layoutSalesList.add(holder.layoutSales15);
        layoutSalesList.add(holder.layoutSales16);
        layoutSalesList.add(holder.layoutSales17);
        layoutSalesList.add(holder.layoutSales18);
        layoutSalesList.add(holder.layoutSales19);
        layoutSalesList.add(holder.layoutSales20);
        layoutSalesList.add(holder.layoutSales21);
        layoutSalesList.add(holder.layoutSales22);
        layoutSalesList.add(holder.layoutSales23);
        layoutSalesList.add(holder.layoutSales24);
        layoutSalesList.add(holder.layoutSales25);
        layoutSalesList.add(holder.layoutSales26);
        layoutSalesList.add(holder.layoutSales27);
        layoutSalesList.add(holder.layoutSales28);
        layoutSalesList.add(holder.layoutSales29);
        layoutSalesList.add(holder.layoutSales30);


        // Sales texts, again index i for slot i + 1.
        viewSalesList.add(holder.textSales1);
        viewSalesList.add(holder.textSales2);
        viewSalesList.add(holder.textSales3);
        viewSalesList.add(holder.textSales4);
        viewSalesList.add(holder.textSales5);
        viewSalesList.add(holder.textSales6);
        viewSalesList.add(holder.textSales7);
        viewSalesList.add(holder.textSales8);
        viewSalesList.add(holder.textSales9);
        viewSalesList.add(holder.textSales10);
        viewSalesList.add(holder.textSales11);
        viewSalesList.add(holder.textSales12);
        viewSalesList.add(holder.textSales13);
        viewSalesList.add(holder.textSales14);
        viewSalesList.add(holder.textSales15);
        viewSalesList.add(holder.textSales16);
        viewSalesList.add(holder.textSales17);
        viewSalesList.add(holder.textSales18);
        viewSalesList.add(holder.textSales19);
        viewSalesList.add(holder.textSales20);
        viewSalesList.add(holder.textSales21);
        viewSalesList.add(holder.textSales22);
        viewSalesList.add(holder.textSales23);
        viewSalesList.add(holder.textSales24);
        viewSalesList.add(holder.textSales25);
        viewSalesList.add(holder.textSales26);
        viewSalesList.add(holder.textSales27);
        viewSalesList.add(holder.textSales28);
        viewSalesList.add(holder.textSales29);
        viewSalesList.add(holder.textSales30);

        // Runs after imgList is complete, since it resizes every image in it.
        measureImgView();

    }

    /**
     * Makes every slot image a square of half the screen width minus an 8 dp padding. With a 1080
     * px screen and 8 dp as 24 px at density 3.0 it gives (1080 - 24) / 2 = 528 px per side.
     */
    private void measureImgView() {
        int deviceWidth = SearchViewUtil.getScreenWidth();
        int padding = DimenUtils.dip2px(mContext, 8.0F);
        // Integer division drops any half pixel: a 1081 px screen also gives 1057 / 2 = 528.
        int imgViewWidth = (deviceWidth - padding) / 2;
        for (ImageView img : imgList) {
            // Replaces each image's layout params with fresh LinearLayout params of width and
            // height imgViewWidth, so the size from the XML is not used for these images.
            img.setLayoutParams(new LayoutParams(imgViewWidth, imgViewWidth));
        }
    }

    /**
     * Fills the 30 slots from models, in list order. Slots with a product are shown and bound;
     * when the count is odd the next slot is made INVISIBLE; every remaining slot is GONE.
     * Products after the thirtieth are ignored.
     */
    private void showRecommendList(final List<ActivityProductModel> models) {
        // size comes straight from the list; a list longer than 30 still only fills 30 slots
        // because the loop stops at 30.
        int size = models.size();
        SuningLog.d("cax", "recommend size = " + size);
        // evenCount is true for an even count. Only an odd count leaves an unpaired last product whose
        // neighbouring slot is kept invisible further down.
        boolean evenCount = (size % 2 == 0);
        // 显示最多三十条数据
        for (int loopix = 0; loopix < 30; loopix++) {
            // Slots below size get data. With size 5 slots 0 to 4 are filled, slot 5 is INVISIBLE
            // and slots 6 to 29 are GONE; with size 4 slots 4 to 29 are all GONE.
            if (loopix < size) {
                // Set explicitly because an earlier call may have left this slot GONE or
                // INVISIBLE.
                layoutList.get(loopix).setVisibility(VISIBLE);
                // Loads the model's image URL into the slot image through the Meteor loader.
                Meteor.with(mContext)
                        .loadImage(models.get(loopix).getImageUrl(),
                                imgList.get(loopix));
                // Puts the product name into the name view with the promotion label added as a tag
                // prefix in the order-promotion style.
                PriceTagHelper.setTagPrefixText(mContext, nameList.get(loopix),
                        models.get(loopix).productName, models.get(loopix).promotionLabel,
                        PriceTagType.ORDER_PROMOT_TAG);
                // Price text is the renminbi sign string followed by the model's price, passed to
                // PriceFormatter with a 14 sp size converted to pixels.
                priceList.get(loopix).setText(
                     PriceFormatter.formatPrice(StringFormatUtil.getString(R.string.renmingbi)
                                + models.get(loopix).price, DimenUtils.sp2px(mContext, 14.0F)));

                // A final copy of the index is needed for the anonymous click listeners, which run
                // later.
                final int position = loopix;

                // An exposure event is sent for every filled slot each time this method runs, so a
                // second updateList with the same products sends them again.
                recommandExposureSrc(position, models.get(position));

                // Each call sets a new listener, replacing the one from an earlier call; the
                // listener keeps this call's models list.
                layoutList.get(loopix).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click is logged before navigation, using the same position
                                // as the exposure string.
                                recommandSrc(position, models.get(position));
                                toGoodDetail(models.get(position));
                            }
                        });

                // TextUtils.isEmpty treats null and an empty string alike. INVISIBLE, unlike GONE,
                // keeps the sales row's space in the layout.
                if (TextUtils.isEmpty(models.get(loopix).salesInfo)) {
                    layoutSalesList.get(loopix).setVisibility(INVISIBLE);
                } else {
                    layoutSalesList.get(loopix).setVisibility(VISIBLE);
                    // Text is set only in this branch, so a slot whose salesInfo is empty keeps
                    // old text while hidden.
                    viewSalesList.get(loopix).setText(models.get(loopix).salesInfo);
                }

                // The add-to-cart button of this slot adds the model at the same position; like
                // the slot click, it replaces any earlier listener.
                addCartList.get(loopix).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addShopCart(models.get(position));
                            }
                        });
            } else if (!evenCount && loopix == size) {
                // Only reached when size is odd and below 30: the slot right after the last
                // product is hidden but keeps its space. With size 3 that is slot 3.
                layoutList.get(loopix).setVisibility(INVISIBLE);
            } else {
                // Every other unused slot takes no space; its old listeners stay set but it cannot
                // be tapped while GONE.
                layoutList.get(loopix).setVisibility(GONE);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off, since addShopCart checks
     * for null.
     */
    public void setAddResultListener(AddResultListener listener) {
        this.addResultListener = listener;
    }

    /**
     * Callback for a successful cart addition.
     */
    public interface AddResultListener {
        /**
         * Receives the cart total quantity from the cart response, as passed in addShopCart.
         */
        public void onResult(String arg);
    }

    /**
     * Plain field holder for all 30 slots; initView fills it and addList copies it into the
     * parallel lists, after which only those lists are read.
     */
    class RecommendHolder {
        /**
         * Slot containers 1 to 30 followed by the sales rows 1 to 30, all LinearLayouts.
         */
        LinearLayout layoutRecommend1,
                layoutRecommend2,
                layoutRecommend3,
                layoutRecommend4,
                layoutRecommend5,
                layoutRecommend6,
                layoutRecommend7,
                layoutRecommend8,
                layoutRecommend9,
                layoutRecommend10,
                layoutRecommend11,
                layoutRecommend12,
                layoutRecommend13,
                layoutRecommend14,
                layoutRecommend15,
                layoutRecommend16,
                layoutRecommend17,
                layoutRecommend18,
                layoutRecommend19,
                layoutRecommend20,
                layoutRecommend21,
                layoutRecommend22,
                layoutRecommend23,
                layoutRecommend24,
                layoutRecommend25,
                layoutRecommend26,
                layoutRecommend27,
                layoutRecommend28,
                layoutRecommend29,
                layoutRecommend30,

        // 商品销售信息
        layoutSales1, layoutSales2, layoutSales3, layoutSales4, layoutSales5, layoutSales6, layoutSales7,
                layoutSales8, layoutSales9, layoutSales10, layoutSales11, layoutSales12, layoutSales13,
                layoutSales14, layoutSales15, layoutSales16, layoutSales17, layoutSales18, layoutSales19,
                layoutSales20, layoutSales21, layoutSales22, layoutSales23, layoutSales24, layoutSales25,
                layoutSales26,layoutSales27, layoutSales28, layoutSales29, layoutSales30;

        /**
         * Product images 1 to 30 followed by the add-to-cart buttons 1 to 30.
         */
        ImageView imageRecommend1,
                imageRecommend2,
                imageRecommend3,
                imageRecommend4,
                imageRecommend5,
                imageRecommend6,
                imageRecommend7,
                imageRecommend8,
                imageRecommend9,
                imageRecommend10,
                imageRecommend11,
                imageRecommend12,
                imageRecommend13,
                imageRecommend14,
                imageRecommend15,
                imageRecommend16,
                imageRecommend17,
                imageRecommend18,
                imageRecommend19,
                imageRecommend20,
                imageRecommend21,
                imageRecommend22,
                imageRecommend23,
                imageRecommend24,
                imageRecommend25,
                imageRecommend26,
                imageRecommend27,
                imageRecommend28,
                imageRecommend29,
                imageRecommend30,

        addCartRecommend1, addCartRecommend2, addCartRecommend3, addCartRecommend4,
                addCartRecommend5, addCartRecommend6, addCartRecommend7, addCartRecommend8, addCartRecommend9, addCartRecommend10,
                addCartRecommend11, addCartRecommend12, addCartRecommend13, addCartRecommend14, addCartRecommend15,
                addCartRecommend16, addCartRecommend17, addCartRecommend18, addCartRecommend19, addCartRecommend20,
                addCartRecommend21, addCartRecommend22, addCartRecommend23, addCartRecommend24, addCartRecommend25,
                addCartRecommend26, addCartRecommend27, addCartRecommend28, addCartRecommend29, addCartRecommend30;

        /**
         * Name views, price views and sales texts, 30 of each.
         */
        TextView nameRecommend1, nameRecommend2, nameRecommend3, nameRecommend4, nameRecommend5,
                nameRecommend6, nameRecommend7, nameRecommend8, nameRecommend9, nameRecommend10,
                nameRecommend11, nameRecommend12, nameRecommend13, nameRecommend14, nameRecommend15,
                nameRecommend16, nameRecommend17, nameRecommend18, nameRecommend19, nameRecommend20,
                nameRecommend21, nameRecommend22, nameRecommend23, nameRecommend24, nameRecommend25,
                nameRecommend26, nameRecommend27, nameRecommend28, nameRecommend29, nameRecommend30,

        priceRecommend1, priceRecommend2, priceRecommend3, priceRecommend4, priceRecommend5,
                priceRecommend6, priceRecommend7, priceRecommend8, priceRecommend9, priceRecommend10,
                priceRecommend11, priceRecommend12, priceRecommend13, priceRecommend14, priceRecommend15,
                priceRecommend16, priceRecommend17, priceRecommend18, priceRecommend19, priceRecommend20,
                priceRecommend21, priceRecommend22, priceRecommend23, priceRecommend24, priceRecommend25,
                priceRecommend26, priceRecommend27, priceRecommend28, priceRecommend29, priceRecommend30,

        // 商品销售信息
        textSales1, textSales2, textSales3, textSales4, textSales5, textSales6, textSales7, textSales8,
                textSales9, textSales10, textSales11, textSales12, textSales13, textSales14, textSales15,
                textSales16, textSales17, textSales18, textSales19, textSales20, textSales21, textSales22,
                textSales23, textSales24, textSales25, textSales26, textSales27, textSales28, textSales29,
                textSales30;
    }

    /**
     * @Description 设置界面显示的参数
     */
    public void setParams(int source, List<String> codes) {
        // Stored before the request starts because excuteRecommend reads both fields.
        this.codeList = codes;
        this.source = source;
        // Only source 0 gets the order hint; every other value, including 1 to 4, gets the
        // logistics hint.
        if (source == 0) {
            viewRecommendHint.setText(R.string.act_order_recommend_hint);
        } else {
            viewRecommendHint.setText(R.string.act_logistics_recommend_hint);
        }
        // Starts a new request on each call; its result arrives through onResultListener and
        // updateList.
        excuteRecommend();
    }

    /**
     * @Description 设置商品列表页状态，正常和空视图
     */
    public void setStatus(int status) {
        // STATUS_NONE hides both dividers and the container; any other value shows all three.
        if (status == STATUS_NONE) {
            hideView(dividerView);
            hideView(dividerBottom);
            hideView(layoutRecommendContainer);
        } else {
            showView(dividerView);
            showView(dividerBottom);
            showView(layoutRecommendContainer);
        }
    }

    /**
     * @Description 更新推荐商品列表
     */
    public void updateList(List<ActivityProductModel> models) {
        // An empty list hides the block through setStatus; layoutRecommend keeps its visibility,
        // but its container is hidden.
        if (models.size() <= 0) {
            setStatus(STATUS_NONE);
        } else {
            // The dividers and container are shown before the slots are filled, and
            // layoutRecommend last, so the product area appears only once every slot is bound.
            setStatus(STATUS_NORMAL);
            showRecommendList(models);
            layoutRecommend.setVisibility(VISIBLE);
        }
    }
}

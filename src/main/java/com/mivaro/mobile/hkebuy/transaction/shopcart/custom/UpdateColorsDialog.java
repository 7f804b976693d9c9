/*
 * Shows a dialog for changing the product code of a cart item, with its image, name and price,
 * plus an area for a view supplied by the caller. The builder keeps one dialog per builder,
 * inflates its layout at once from the given Context, and later shows it from the cart fragment.
 * updateProduct forwards a chosen product code and price to the open dialog. On confirm,
 * submitChange sends a cart update through the fragment's cart service when the code differs from
 * the starting one and the cart does not already hold it.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.StringPairModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.HashMap;
import java.util.Map;

/**
* 描述:颜色分类弹窗
*/
public class UpdateColorsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holder for the inflated child views; it is created in initViews, before the fragment has a
     * view.
     */
    private UpdateColorsViews views;
    private String productPrice;
    /**
     * Product code from the arguments; submitChange compares it with productCode to decide whether
     * anything changed.
     */
    private String originalProductCode;
    /**
     * Currently chosen product code; it starts as the argument value and changes through
     * applyProduct.
     */
    private String productCode;
    private String itemNo;
    private View rootView;
    /**
     * Context from the builder, used for inflating and for image loading, because initViews runs
     * before the fragment is attached.
     */
    private Context context;
    private String productName;
    /**
     * Set by the builder's show(); it supplies the cart service, toasts and the loading indicator
     * used by submitChange.
     */
    private ShopcartFragment fragment;
    private String shopCode;

    class UpdateColorsViews {
        public ImageView productImage;
        public TextView nameText;
        public TextView priceText;
        public TextView codeText;
        public LinearLayout customLayout;
        public View dialogUpArea;
        public ImageView closeButton;
        public Button okButton;
    }

    /**
     * Loads the image for shopCode and productCode and shows the name and price. It does nothing
     * until initViews has created the holder.
     */
    private void fillProductInfo() {
        if (views != null) {
            Meteor.with(context).loadImage(
                    PriceFormatter.buildImageUrl(shopCode, productCode), views.productImage);

            views.nameText.setText(productName);
            views.priceText.setText(productPrice);
        }
    }

    /**
     * Inflates with no parent because it runs from the builder before the dialog exists;
     * onCreateView later returns this same view. An existing holder is reused, but its child views
     * are looked up again on each call.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.cart1_update_colors_dialog_layout,
                null, false);

        if (views == null) {
            views = new UpdateColorsViews();
        }

        views.productImage = (ImageView) rootView
                .findViewById(R.id.iv_cart1_product_img);
        views.nameText = (TextView) rootView
                .findViewById(R.id.tv_cart1_product_name);
        views.priceText = (TextView) rootView
                .findViewById(R.id.tv_cart1_product_price);
        views.codeText = (TextView) rootView
                .findViewById(R.id.tv_cart1_product_code);
        views.customLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cart1_colors_custom_layout);
        views.dialogUpArea = rootView
                .findViewById(R.id.v_dialog_up);
        views.dialogUpArea.setOnClickListener(this);
        views.closeButton = (ImageView) rootView
                .findViewById(R.id.iv_colors_close);
        views.closeButton.setOnClickListener(this);
        views.okButton = (Button) rootView.findViewById(R.id.btn_cart1_ok);
        views.okButton.setOnClickListener(this);

    }

    /**
     * Nothing is sent when the original code is empty or unchanged, or when the cart summary is
     * null; in those cases the dialog just closes. If the cart already holds this shop and product
     * code, a toast is shown and the dialog stays open. Otherwise the loading indicator is shown
     * and an update keyed by itemNo is submitted with the new productCode. The callback hides the
     * indicator, while the dialog closes without waiting for it.
     */
    private void submitChange() {
        if (!TextUtils.isEmpty(originalProductCode) && !originalProductCode.equals(productCode)) {
            CartService service = (CartService) fragment.getService("shop_cart");
            CartSummary2 summary = service.getCartInfo();

            if (summary != null) {
                if (summary.containsItem(shopCode, productCode)) {
                    // 商品已在，不能修改
                    fragment.showToast(R.string.cart1_exist_same_product);
                    return;
                } else {
                    fragment.showDefaultLoading();
                    Map<String, ContentValues> changes = new HashMap<>();
                    ContentValues cv = new ContentValues();
                    cv.put("itemNo", itemNo);
                    changes.put(itemNo, cv);
                    service.submitCartUpdates(changes, productCode,
                            new CartService.SyncCallback() {
                                @Override
                                public void onResult(boolean refresh) {
                                    fragment.hideLoading();
                                }
                            });
                    changes.clear();
                }
            }
        }
        dismiss();
    }

    /**
     * The dialogUpArea view and the close icon both close the dialog with the same stats event; OK
     * records its own event and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_dialog_up:
                StatisticsTools.setClickEvent("1200264");
                dismiss();
                break;
            case R.id.iv_colors_close:
                StatisticsTools.setClickEvent("1200264");
                dismiss();
                break;
            case R.id.btn_cart1_ok:
                StatisticsTools.setClickEvent("1200265");
                submitChange();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(
                DialogFragment.STYLE_NO_FRAME,
                R.style.dialog_float_up);
    }

    /**
     * Ignores the inflater and returns the view built by initViews. readArguments runs on each
     * view creation and resets productCode to the argument value, so a product applied through
     * updateProduct before this point is replaced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        readArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            itemNo = args.getString(UpdateColorsDialogBuilder.KEY_ITEM_NO);
            shopCode = args.getString(UpdateColorsDialogBuilder.KEY_SHOP_CODE);
            productCode = args
                    .getString(UpdateColorsDialogBuilder.KEY_PRODUCT_CODE);
            productName = args
                    .getString(UpdateColorsDialogBuilder.KEY_PRODUCT_NAME);
            productPrice = args
                    .getString(UpdateColorsDialogBuilder.KEY_PRODUCT_PRICE);
            // The baseline for submitChange is captured here.
            originalProductCode = productCode;
            fillProductInfo();
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getFragmentTag() {
        return "Cart1UpdateColorsDialog";
    }

    /**
     * Takes key as the new product code and value as its price text, then refreshes the price and
     * the image. A null target is ignored, and the name is left unchanged.
     */
    private void applyProduct(StringPairModel target) {
        if (target != null) {
            productPrice = target.value;
            productCode = target.key;
            views.priceText.setText(productPrice);
            Meteor.with(context).loadImage(
                    PriceFormatter.buildImageUrl(shopCode, productCode), views.productImage);
        }
    }

    private void setFragment(ShopcartFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the custom area's content with the given view at full size. It has effect only
     * after build has run initViews and only for a non-null view.
     */
    public void setColorView(View view) {
        if (view != null && views != null && views.customLayout != null) {
            views.customLayout.removeAllViews();
            views.customLayout
                    .addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 颜色分类弹窗构建器
     */
    public static class UpdateColorsDialogBuilder {

        // 弹窗参数
        private Bundle args = new Bundle();

        // Dialog对象，内部保持唯一
        private UpdateColorsDialog dialog;

        /**
         * Argument keys shared with readArguments; every value is a string.
         */
        public static final String KEY_ITEM_NO = "key_item_no";
        public static final String KEY_PRODUCT_CODE = "key_product_code";
        public static final String KEY_PRODUCT_NAME = "key_product_name";
        public static final String KEY_PRODUCT_PRICE = "key_product_price";
        public static final String KEY_SHOP_CODE = "key_shop_code";

        public UpdateColorsDialogBuilder setItemNo(String itemNo) {
            args.putString(KEY_ITEM_NO, itemNo);
            return this;
        }

        public UpdateColorsDialogBuilder setProductPrice(String productPrice) {
            args.putString(KEY_PRODUCT_PRICE, productPrice);
            return this;
        }

        public UpdateColorsDialogBuilder setProductCode(String productCode) {
            args.putString(KEY_PRODUCT_CODE, productCode);
            return this;
        }

        public UpdateColorsDialogBuilder setProductName(String name) {
            args.putString(KEY_PRODUCT_NAME, name);
            return this;
        }

        public UpdateColorsDialogBuilder setShopCode(String shopCode) {
            args.putString(KEY_SHOP_CODE, shopCode);
            return this;
        }


        /**
         * Creates a new dialog, gives it the context and arguments, and inflates its views at
         * once, so setColorView can be used before showing.
         */
        public UpdateColorsDialog build(Context context) {
            UpdateColorsDialog dialog = new UpdateColorsDialog();
            dialog.setContext(context);
            dialog.setArguments(args);
            dialog.initViews();
            return dialog;
        }

        /**
         * Returns the single dialog kept by this builder, building it on first use; later calls
         * ignore the context passed in.
         */
        public UpdateColorsDialog obtainDialog(Context context) {
            if (dialog == null) {
                dialog = build(context);
            }
            return dialog;
        }

        /**
         * The dialog is obtained and given the fragment before the fragment's state is checked. If
         * the fragment is detached, being removed or has no fragment manager, nothing is shown;
         * otherwise the dialog is shown with that fragment's manager.
         */
        public void show(ShopcartFragment fragment, Context context) {
            if (fragment == null) {
                SuningLog.e("Cart1UpdateColorsDialog",
                        "show error : fragment manager is null.");
                return;
            }
            dialog = obtainDialog(context);
            dialog.setFragment(fragment);
            if (fragment.isDetached() || fragment.isRemoving() || fragment.getFragmentManager() == null) {
                SuningLog.e("Cart1UpdateColorsDialog",
                        "show error : fragment manager is dest.");
                return;
            } else {
                SuningLog.d("Cart1UpdateColorsDialog", "show custom dialog.");
                dialog.show(fragment.getFragmentManager(), dialog.getFragmentTag());
            }
        }

        /**
         * Does nothing until the dialog has been obtained or shown.
         */
        public void updateProduct(StringPairModel target) {
            if (dialog != null) {
                dialog.applyProduct(target);
            }
        }
    }
}

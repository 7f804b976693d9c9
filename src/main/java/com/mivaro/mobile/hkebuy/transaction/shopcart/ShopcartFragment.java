/*
 * Runs the cart tab: it shows the cart's shop groups in a pull-to-refresh, pinned-header
 * expandable list, with a footer that switches between settle mode and delete mode. CartService
 * (cartPresenter) loads the cart and applies item changes, and its results come back through
 * onResult(CartSummary2), the ShopcartEvent handler and JSON task results, which are dispatched by
 * task id. The static cartModel, the Boolean edit flag kept as the edit button's tag, and
 * pendingValues are shared by almost every method. While the cart is in edit mode, check and
 * quantity changes are buffered and merged when edit mode ends. Settling goes through
 * messageHandler, which waits until the service has no pending requests before it submits.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabFrament;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.cart.db.SaleSourceDao;
import com.mivaro.mobile.hkebuy.shopcart.ui.CheckType;
import com.mivaro.mobile.hkebuy.shopcart.ui.IdentifyingCodeDialog;
import com.mivaro.mobile.hkebuy.service.shopcart.event.ShopcartEvent;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.service.shopcart.model.DiscountInfo;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ErrorItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ShopcartShop;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.Cart1Adapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.Cart1EmptyBottom;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.Cart1EmptyNew;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.Cart1EmptyView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.Cart1ErrorView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.Cart1FooterView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.UsableCouponDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.FareDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.ItemBindListener;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.PullToRefreshPinnedExpandableListView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.SettleFailDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.ShopHeaderBinder;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.Cart1UsableCoupon;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.CartResultModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ShopType;
import com.mivaro.mobile.hkebuy.transaction.shopcart.request.CartSettleRequest;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.hkebuy.view.dialog.DialogBuilder;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;

public class ShopcartFragment extends SuningTabFrament implements LocationService.CityWatcher,
        PullToRefreshPinnedExpandableListView.OnRefreshListener, CartService.CartInfoCallback,
        CartService.RefreshCallback, ExpandableListView.OnGroupClickListener {

    /**
     * Static, so every instance of this fragment class shares it. It is replaced from
     * cartPresenter.getCartInfo() in onCreateView and on cart events, and that call can return
     * null, so most handlers null-check it first.
     */
    private static CartSummary2 cartModel;
    /**
     * editButton is assigned only in addHeaderActions. isEditMode and every method that resets the
     * tag dereference it, so that method must have run before them.
     */
    public CartViews viewHolder;
    private CartService cartPresenter;
    private Cart1Adapter cartAdapter;
    /**
     * Maps item.itemKey to one ContentValues holding the latest "check" and/or "quantity" value
     * for that item. recordCloudChange fills it only in edit mode, toggleEditMode hands it to
     * mergeCartUpdates when edit mode ends, and onDestroy clears it and sets it to null.
     */
    private HashMap<String, ContentValues> pendingValues;
    /**
     * Holds the name of the coupon from the last coupon result, which updateFooter passes to the
     * settle footer. It is reset to "" each time a ShopcartEvent brings fresh cart info.
     */
    private String couponId;

    /**
     * Edit mode lives only in the edit button's tag. A null tag or a non-Boolean tag counts as not
     * editing.
     */
    private boolean isEditMode() {
        Object mode = viewHolder.editButton.getTag();
        if (mode != null && mode instanceof Boolean) {
            return (boolean) mode;
        }
        return false;
    }

    /**
     * Flips the tag, then calls updateCart with isEditStatus false so the adapter only switches
     * mode and does not rebuild its groups; the third argument picks the delete footer (true) or
     * the settle footer (false).
     */
    private void toggleEditMode() {
        boolean editMode = !isEditMode();
        if (editMode) {
            StatisticsTools.setClickEvent("1200207");
            viewHolder.editButton.setText(R.string.shoppingcart_finish_edit_prompt);
            viewHolder.editButton.setTag(true);
        } else {
            StatisticsTools.setClickEvent("1200208");
            viewHolder.editButton.setText(R.string.shoppingcart_edit_prompt);
            viewHolder.editButton.setTag(false);
        }
        updateCart(cartModel, false, editMode);
        
        // cancel edit mode, send the pending changes to cloud cart
        if (!editMode && !pendingValues.isEmpty()) {
            // The footer spinner is shown only when the model reports ticked items, because only
            // then is the merge expected to change the settle totals on screen.
            if (cartModel != null && !cartModel.getTickedItems(false).isEmpty()) {
                viewHolder.footerView.setLoadingVisible(true);
            }
            cartPresenter.mergeCartUpdates(pendingValues);
            // Emptying the map after the merge call means the next edit session starts with no
            // leftover changes.
            pendingValues.clear();
        }
    }

    /**
     * Consumes a sticky ShopcartEvent with id ID_CART_PRODUCT_LOC whose data is "first_second",
     * then scrolls to the row that getItemPosition finds for the two parts. While the cart is null
     * or empty the sticky event is left in place for a later refresh.
     */
    private void showStickyProductLocation() {
        if (cartModel == null || cartModel.getCartItems().isEmpty()) {
            return;
        }
        ShopcartEvent sticyEvent = EventBusProvider.getStickyEvent(ShopcartEvent.class);
        if (sticyEvent == null || sticyEvent.id != ShopcartEvent.ID_CART_PRODUCT_LOC) {
            return;
        }
        // The sticky event is removed before its data is parsed, so a malformed string is still
        // used up once and not retried on every refresh.
        EventBusProvider.removeStickyEvent(sticyEvent);
        String locString = (String) sticyEvent.data;
        if (TextUtils.isEmpty(locString)) {
            return;
        }
        String[] loc = locString.split("_");
        // A location needs exactly two parts. For example "A_B" becomes getItemPosition("A", "B"),
        // while "A" or "A_B_C" is ignored.
        if (loc.length != 2) {
            return;
        }

        scrollToPosition(cartModel.getItemPosition(loc[0], loc[1]));
    }

    /**
     * Holds the fragment's views. The list, footer, error, loading, empty-new and go-to-top views
     * come from the inflated layout, emptyView and bottomView are built in onCreateView, and
     * editButton comes from the header builder.
     */
    public class CartViews {
        TextView editButton;
        PullToRefreshPinnedExpandableListView listView;
        ImageView goToTopButton;
        Cart1EmptyView emptyView;
        Cart1EmptyNew emptyNewView;
        Cart1EmptyBottom bottomView;
        Cart1FooterView footerView;
        Cart1ErrorView errorView;
        View loadingView;
    }

    /**
     * Runs from onShow, onFragmentVisible and the error view's retry. When online it asks the
     * service for the cart with this fragment as callback, so the answer arrives in
     * onResult(CartSummary2). The full-screen loading view is shown only when the adapter is
     * empty, so rows already on screen stay visible while the request runs.
     */
    private void refreshCart() {
        viewHolder.footerView.setBalanceClickble(true);
        setEmptyVisible(false);
        boolean empty = cartAdapter.isEmpty();
        if (isNetworkAvailable()) {
            viewHolder.editButton.setVisibility(View.VISIBLE);
            viewHolder.errorView.setStatus(1);
            if (empty) {
                showDefaultLoading();
            }
            cartPresenter.requestCartInfo(this);
        } else {
            // Offline with rows already shown, nothing changes on screen. Only an empty list
            // switches to the no-connection state and hides the edit button.
            if (empty) {
                hideLoading();
                showToast((CharSequence) getString(R.string.request_error_no_connection));
                viewHolder.errorView.setStatus(2);
                viewHolder.footerView.setStatus(3);
                viewHolder.editButton.setVisibility(View.GONE);
            }
        }
        // The sale source is set on every call, whether or not a request was made.
        getSaleService().setOneLevelSource(getString(R.string.one_level_source_shopcart));
    }

    /**
     * Each item in the list that tickItems returns is sent to the service at once as a "check"
     * update, even in edit mode, so check-all is never buffered in pendingValues.
     */
    private void checkAllItems(boolean check) {

        if (cartModel == null) {
            return;
        }
        List<CartItem> items = cartModel.tickItems(check);
        for (CartItem item : items) {
            cartPresenter.updateCartItem(item, "check");
        }
        updateCart(cartModel, false, isEditMode());
    }
    
    /**
     * Removes the items from the local model first, so the list updates before the service deletes
     * run. It leaves edit mode by resetting the tag directly and rebuilds the groups with the
     * settle footer.
     */
    private void deleteSelectedItems() {
        if (cartModel == null) {
            return;
        }
        List<CartItem> deleteItems = cartModel.getSelectedItems();
        if (deleteItems == null || deleteItems.isEmpty()) {
            return;
        }
        cartModel.removeItems(deleteItems);
        viewHolder.editButton.setTag(false);
        viewHolder.editButton.setText(R.string.shoppingcart_edit_prompt);
        updateCart(cartModel, true, false);
        for (CartItem item : deleteItems) {
            cartPresenter.updateCartItem(item, "delete");
        }
    }

    /**
     * Asks before deleting the cart's invalid lines (the shop group without a shop id); a
     * confirmation deletes them from the cart and the list.
     */
    public void showClearInvalidDialog(final List<CartItem> items) {
        if (items == null || items.isEmpty() || getSuningActivity() == null) {
            return;
        }
        View.OnClickListener okClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart can be replaced or cleared between showing the dialog and the tap.
                if (cartModel == null) {
                    return;
                }
                // Works on a snapshot of the list taken at click time. Both the model removal and
                // the per-item delete calls use this copy, not the caller's list.
                List<CartItem> invalidItems = new ArrayList<>(items);
                cartModel.removeItems(invalidItems);
                updateCart(cartModel, true, isEditMode());
                for (CartItem item : invalidItems) {
                    cartPresenter.updateCartItem(item, "delete");
                }
            }
        };
        // Arguments are: no title, the message, the cancel text with no listener, then the OK text
        // with okClick.
        getSuningActivity().displayDialog(null, getStringOrEmpty(R.string.cart_clear), getStringOrEmpty(R.string.cancel),
                null, getStringOrEmpty(R.string.btn_ok), okClick);
    }

    /**
     * Asks for confirmation only when the model reports invalid items. Otherwise the selected
     * items are deleted straight away. The dialog cannot be dismissed by tapping outside it, so
     * one of the two buttons must be chosen, and cancel does nothing.
     */
    private void confirmDelete() {
        if (cartModel == null) {
            return;
        }
        if (cartModel.hasInvalidItems()) {
            View.OnClickListener okClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelectedItems();
                }
            };

            View.OnClickListener cancelClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };

            DialogBuilder builder = new DialogBuilder();
            builder.setMessage(getStringOrEmpty(R.string.cart_clear));
            builder.setLeftButton(getStringOrEmpty(R.string.cancel), cancelClick);
            builder.setRightButton(getStringOrEmpty(R.string.btn_ok), okClick);
            builder.setCancelable(false);
            SuningActivity activity = getSuningActivity();
            if (activity != null) {
                activity.showDialog(builder.create());
            }

        } else {
            deleteSelectedItems();
        }
    }

    /**
     * Refuses with a toast when nothing is checked. A logged-in user is submitted at once with no
     * recSetFlag and empty verification fields. Otherwise login starts, and setNeedRefresh(true)
     * tells the logged-out branch of onSuningEvent(UserEvent) to keep the cart instead of clearing
     * it.
     */
    private void settle() {
        StatisticsTools.setClickEvent("1010110");
        if (cartModel == null) {
            return;
        }
        boolean isMiTSeaTab = AppConfig.isMiTSeaTab();
        CheckType type = cartModel.getCheckType(isMiTSeaTab);
        if (type == CheckType.NONE_CHECK) {
            showToast(R.string.shoppingcart_balance_not_check_prompt);
            return;
        }
        
        if (isLogin()) {
            submitSettle(null, "", "", "");
        } else {
            cartPresenter.setNeedRefresh(true);
            gotoLoginWithListener(new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    // Login result 3 resets the flag, so a later logged-out event clears the cart
                    // as usual.
                    if (result == 3) {
                        cartPresenter.setNeedRefresh(false);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main looper and serialises settlement. Message 1 settles now, or when the
     * service still has requests running, sets settlePending and shows loading. Message 2, sent by
     * onSuningEvent(ShopcartEvent), hides the footer spinner and runs a waiting settle only if the
     * event reported success. For example, tapping settle while a quantity update is in flight
     * waits, and a later successful cart event settles.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        // Private to the handler and touched only on the main thread, so its message 1 and message
        // 2 branches need no locking.
        private boolean settlePending;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (cartPresenter.hasPendingRequests()) {
                    settlePending = true;
                    showDefaultLoading();
                    SuningLog.d("Settle", "settle wait, cart has tasks running...");
                } else {
                    settlePending = false;
                    SuningLog.i("Settle", "settle immediately.");
                    settle();
                }
            } else if (msg.what == 2) {
                // The event's success flag, boxed into msg.obj by onSuningEvent.
                boolean success = (Boolean) msg.obj;
                viewHolder.footerView.setLoadingVisible(false);
                if (settlePending) {
                    SuningLog.d("Settle", "all tasks have finished, execute settle.");
                    settlePending = false;
                    if (success) {
                        settle();
                    }
                }
            }
        }
    };

    /**
     * The cart merged after a login from the settle button: a merge made for settlement goes on
     * to settle.
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            requestSettle();
        }
    }

    /**
     * Every settle entry point (footer button, sync result, promotion dialog) goes through message
     * 1, so the pending-request check is always applied.
     */
    public void requestSettle() {
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Handles task id 5. The result is a map keyed "shopId_typeCode", and each shop group with a
     * non-null id picks its list with the key built from its own id. The literal id "0000000000"
     * first tries the SUNING type code; any other id, or that id with no SUNING key, tries the
     * C_SHOP code. For example, shop "123" looks up "123_" plus the C_SHOP code. The updated
     * groups are then pushed to the adapter.
     */
    private void onShopDataResult(SuningJsonTask task, SuningNetResult result) {
        if (cartModel == null) {
            return;
        }
        if (result == null || !result.isSuccess()) {
            return;
        }
        HashMap shopIdsMap = (HashMap) result.getData();
        if (shopIdsMap == null || shopIdsMap.isEmpty()) {
            return;
        }
        List<ShopcartShop> list = cartModel.getShopGroups();
        for (ShopcartShop shop : list) {
            if (shop.getShopId() == null) {
                continue;
            }
            if ("0000000000".equals(shop.getShopId()) && shopIdsMap.containsKey("0000000000_" + ShopType.SUNING.getCode())) {
                shop.ensureList((List) shopIdsMap.get("0000000000_" + ShopType.SUNING.getCode()));
            } else if (shopIdsMap.containsKey(shop.getShopId() + "_" + ShopType.C_SHOP.getCode())) {
                shop.ensureList((List) shopIdsMap.get(shop.getShopId() + "_" + ShopType.C_SHOP.getCode()));
            }
        }
        cartAdapter.setGroups(cartModel.getShopGroups());
    }
    
    /**
     * Handles task id 12. The task's tag carries the Integer group position that the result
     * belongs to, and a failed result only logs.
     */
    private void onProductColorsResult(SuningJsonTask task, SuningNetResult result) {
        if (result != null && result.isSuccess()) {
            int groupPos = (Integer) task.getTag();
            List indexGroup = (List) result.getData();
            cartAdapter.setEigenvalues(indexGroup, groupPos);
        } else {
            SuningLog.d(this, "get onProductColorsResult fail!");
        }
    }

    /**
     * Reacts to cart service events by taking the service's latest cart, sending message 2 to
     * messageHandler and recomputing the empty states. ID_CART_NUM events change nothing here.
     */
    public void onSuningEvent(ShopcartEvent event) {
        if (event.id == ShopcartEvent.ID_CART_NUM) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof ShopcartActivity) {
            if (getActivity().isFinishing() || !((ShopcartActivity) getActivity()).getActive()) {
                return;
            }
        }
        if (isDetached() || !isAdded()) {
            return;
        }
        // While rows are shown and requests are still running, the whole event is dropped,
        // including message 2. A waiting settle therefore resumes only on an event that arrives
        // once the service is idle, or while the list is empty.
        if (!cartAdapter.isEmpty() && cartPresenter.hasPendingRequests()) {
            return;
        }
        if (cartPresenter.getCartInfo() != null) {
            couponId = "";
            cartModel = cartPresenter.getCartInfo();
            refreshCartView(cartModel);
        }

        Message loaditems = Message.obtain();
        loaditems.what = 2;
        loaditems.obj = event.isSuccess();
        // Events that report a deletion also run onResult, which updates the empty and error
        // states.
        if (event.isHasDelete()) {
            // getCartInfo returns a CartSummary2, so this call picks the onResult(CartSummary2)
            // overload, not onResult(boolean).
            onResult(cartPresenter.getCartInfo());
        }
        messageHandler.sendMessage(loaditems);

        // Counts only cart rows, leaving out headers such as emptyView and footers such as
        // bottomView. For example, a count of 5 with one header and one footer gives 3.
        int headerCount = viewHolder.listView.getHeaderViewsCount();
        int footerCount = viewHolder.listView.getFooterViewsCount();
        int itemCount = viewHolder.listView.getCount() - headerCount - footerCount;
        boolean loggedIn = getUserService().isLogin();
        viewHolder.emptyView.refresh(itemCount, loggedIn);
        // The new empty view appears only for a logged-in user with zero cart rows.
        if (itemCount <= 0 && loggedIn) {
            viewHolder.emptyNewView.setVisibility(View.VISIBLE);
            viewHolder.emptyNewView.setEmptyEnabled(true);
        } else {
            viewHolder.emptyNewView.setVisibility(View.GONE);
            viewHolder.emptyNewView.setEmptyEnabled(false);
        }
    }

    /**
     * When logged in, asks the service to sync the cart with this fragment passed as callback.
     * When logged out, a needRefresh flag set by settle before login is consumed and the cart
     * kept. Without that flag the local sale sources, adapter groups, edit state and cart count
     * are all reset.
     */
    @Override
    public void onSuningEvent(UserEvent event) {
        if (isLogin()) {
            cartPresenter.syncCartWithServer(this);
        } else {
            boolean needRefresh = cartPresenter.isNeedRefresh();
            if (needRefresh) {
                cartPresenter.setNeedRefresh(false);
            } else {
                new SaleSourceDao().clear();
                cartPresenter.refreshCartSummary();
                viewHolder.editButton.setTag(false);
                viewHolder.editButton.setText(R.string.shoppingcart_edit_prompt);
                cartAdapter.clearGroups();
                cartPresenter.setCartNum("0");
            }
        }
    }

    /**
     * setSelection is posted to the list's queue, so it runs after work already queued there, such
     * as the adapter update that refreshCartView has just made.
     */
    public void scrollToPosition(final int position) {
        if (viewHolder.listView != null) {
            viewHolder.listView.post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.listView.setSelection(position);
                }
            });
        }
    }

    /**
     * 获取到可领优惠券
     */
    private void onCouponResult(SuningJsonTask task, SuningNetResult result) {
        // Handles task id 15. A usable coupon shows the coupon view, becomes couponId for later
        // footer updates and gets a click listener. The early return skips the final line, which
        // hides the coupon view for failures and null coupons.
        if (result != null && result.isSuccess()) {
            final Cart1UsableCoupon coupon = (Cart1UsableCoupon) result.getData();
            if (coupon != null) {
                viewHolder.footerView.setUsableCouponView(true, isLogin(), coupon.type, coupon.getCouponName());
                viewHolder.footerView.updateSettle(cartModel, coupon.getCouponName());
                couponId = coupon.getCouponName();
                viewHolder.footerView.setOnCouponListener(new Cart1FooterView.CouponListener() {

                    @Override
                    public void onCouponClick() {
                        StatisticsTools.setClickEvent("1200262");
                        if (getActivity() == null) {
                            return;
                        }

                        // Showing a dialog after the fragment is removed or its state is saved can
                        // throw IllegalStateException. Both catches only log, so a failed show
                        // does nothing visible.
                        if (!isRemoving() && !isDetached() && getFragmentManager() != null) {
                            try {
                                UsableCouponDialog.Builder builder = new UsableCouponDialog.Builder();
                                builder.withCoupon(coupon);
                                builder.show(getFragmentManager(), getActivity());
                            } catch (IllegalStateException e) {
                                SuningLog.i("OnQueryUsableCoupon", "IllegalStateException=" + e.getMessage());
                            } catch (Exception e) {
                                SuningLog.i("OnQueryUsableCoupon", "Exception=" + e.getMessage());
                            }
                        } else {
                            SuningLog.e("ShopcartFragment", "show error : fragment manager is destroy.");
                        }
                    }
                });
                return;

            }
        }

        viewHolder.footerView.setUsableCouponView(false, isLogin(), 0, "");

    }

    /**
     * Used for price errors from settlement. leftListener goes with the OK text and opens the bind
     * web page, but only for a logged-in user. rightListener goes with the cancel text and only
     * records a click. Offline, a toast is shown instead of the dialog.
     */
    private void showBindDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        if (isNetworkAvailable()) {
            View.OnClickListener leftListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isLogin()) {
                        return;
                    }
                    ActivityNavigator bridge = new ActivityNavigator(getSuningActivity());
                    bridge.openWebViewClearTop(SuningUrl.SMA_SUNING_COM + "sma/m/toBind.htm?type=app", false);
                }
            };
            View.OnClickListener rightListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200222");
                }
            };
            showDialog(null, message, getString(R.string.act_goods_detail_sma_cancle_bt), rightListener,
                    getString(R.string.act_goods_detail_sma_ok_bt), leftListener);
        } else {
            showToast(R.string.network_withoutnet);
        }
    }

    @Override
    public void onArrayTaskResult(SuningJsonArrayTask task, SuningNetResult result) {

        if (task.isCanceled()) {
            return;
        }
    }

    /**
     * Cancelled or detached results are dropped before dispatch, because every handler touches
     * views. Ids other than 2, 3, 5, 12 and 15 are ignored; id 2 is set in submitSettle.
     */
    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        if (task.isCanceled()) {
            return;
        }
        if (isDetached() || !isAdded()) {
            return;
        }
        switch (task.getId()) {
        case 2:
            onSettleResult(task, result);
            break;
        case 3:
            onMoveFavoriteResult(task, result);
            break;
        case 15:
            onCouponResult(task, result);
            break;
        case 5:
            onShopDataResult(task, result);
            break;
        case 12:
            onProductColorsResult(task, result);
            break;
        }
    }

    /**
     * Reads the result without a null check. On success the settle button stays disabled while the
     * order page opens, and every failure path enables it again. Only the first error decides what
     * happens: an image code opens the verification dialog, a price error opens the bind dialog, a
     * stock limit reopens the cart, and anything else marks the failing items when the service
     * holds a cart, or else shows a toast.
     */
    private void onSettleResult(SuningJsonTask task, SuningNetResult result) {
        if (getActivity() == null) {
            return;
        }
        if (result.isSuccess()) {
            CartResultModel cartResult = (CartResultModel) result.getData();
            if (cartResult.isSuccess()) {
                ActivityNavigator bridge = new ActivityNavigator(getSuningActivity(), false);
                bridge.openConfirmOrder(cartResult.cart2No, true, false);
            } else {
                viewHolder.footerView.setBalanceClickble(true);
                ErrorItem error = cartResult.getFirstError();
                if (error == null) {
                    showToast(R.string.system_not_normal);
                } else if (error.isNeedImageCode()) {
                    IdentifyingCodeDialog dialog = new IdentifyingCodeDialog(getSuningActivity(), settleListener);
                    // The cast holds because only submitSettle creates id 2 tasks, and it builds
                    // them as CartSettleRequest. The dialog keeps that request's recSetFlag and
                    // sends it back through settleListener.
                    dialog.setRequestId(((CartSettleRequest) task).getRecSetFlag());
                    dialog.showResultError(error);
                } else if (error.isPriceError()) {
                    showBindDialog(error.errorMessage);
                } else if (error.isStockLimitError()) {
                    new ActivityNavigator(getSuningActivity()).openShopcart();
                } else if (cartPresenter.getCartInfo() != null) {
                    // When applyErrorItems returns no items, the error message is shown as a
                    // toast; otherwise the failing items go to the promotion dialog.
                    List<CartItem> items = cartPresenter.getCartInfo().applyErrorItems(cartResult.errorInfos);
                    if (items.isEmpty()) {
                        showToast((CharSequence) error.errorMessage);
                    } else {
                        showPromotionDialog(items);
                    }
                } else {
                    showToast((CharSequence) error.errorMessage);
                }

            }
        } else {
            viewHolder.footerView.setBalanceClickble(true);
            String msg = result.getErrorMessage();
            if (!TextUtils.isEmpty(msg)) {
                showToast((CharSequence) msg);
            } else {
                showToast(R.string.system_not_normal);
            }
        }
    }

    /**
     * mainSum is the selected count minus the quantity of each failing item. For example, 5
     * selected and failing quantities 2 and 1 give 3. Continue reloads the cart through an
     * anonymous callback, so that reload never reaches this fragment's onResult, and it settles
     * again only if a summary comes back. Cancel reloads with the fragment as callback so the list
     * is refreshed.
     */
    private void showPromotionDialog(List<CartItem> promotionItems) {
        if (cartModel == null) {
            return;
        }
        int mainSum = cartModel.getSelectedCount();
        for (CartItem item : promotionItems) {
            mainSum -= item.getQuantityInt();
        }

        SettleFailDialog dialog = new SettleFailDialog(getActivity(), mainSum, promotionItems);
        dialog.setContinueListener(new SettleFailDialog.ContinueListener() {
            @Override
            public void onContinue() {
                cartPresenter.requestCartInfo(new CartService.CartInfoCallback() {

                    @Override
                    public void onResult(CartSummary2 summary) {
                        if (summary != null) {
                            requestSettle();
                        }
                    }
                });
            }
        });
        dialog.setCancelListener(new SettleFailDialog.CancelListener() {
            @Override
            public void onCancel() {
                cartPresenter.requestCartInfo(ShopcartFragment.this);
            }
        });
        dialog.showItems(promotionItems);
    }

    /**
     * Arguments are passed by position: changeImgCodeUrl becomes uuid, verify becomes imageCode
     * and mainSkuList becomes sceneId.
     */
    private IdentifyingCodeDialog.OnConfirmListener settleListener = new IdentifyingCodeDialog.OnConfirmListener() {
        @Override
        public void onConfirm(String recSetFlag, String changeImgCodeUrl, String verify, String mainSkuList) {

            submitSettle(recSetFlag, changeImgCodeUrl, verify, mainSkuList);
        }
    };

    /**
     * Disables the settle button until onSettleResult, which receives this request through task id
     * 2, enables it again. A null recSetFlag leaves the request's own value untouched. Offline,
     * only a toast appears and the button stays enabled.
     */
    private void submitSettle(String recSetFlag, String uuid, String imageCode, String sceneId) {
        if (isNetworkAvailable()) {
            viewHolder.footerView.setBalanceClickble(false);
            CartSettleRequest request = new CartSettleRequest();
            request.setId(2);
            if (recSetFlag != null) {
                request.setRecSetFlag(recSetFlag);
            }
            request.setUuid(uuid);
            request.setImageCode(imageCode);
            request.setSceneId(sceneId);
            executeTask(request);
        } else {
            ToastUtil.showToast(R.string.request_error_no_connection);
        }
    }

    /**
     * Handles task id 3. The task tag carries the moved CartItem, and a successful move also
     * deletes the item from the cart through removeItem.
     */
    private void onMoveFavoriteResult(SuningJsonTask task, SuningNetResult result) {
        if (result != null && result.isSuccess()) {
            CartItem item = (CartItem) task.getTag();
            removeItem(item);
            showToast(R.string.shoppingcart_move_favorite_success_prompt);
        } else {
            showToast(R.string.shoppingcart_move_favorite_fail_prompt);
        }
    }

    /**
     * Builds the page address from the item's promotionId and passes it in the "background" extra.
     * Items with no discount info or an empty id get a toast instead.
     */
    public void openRebatePage(CartItem item) {
        DiscountInfo info = item.discountInfo;
        if (info != null && !TextUtils.isEmpty(info.promotionId)) {
            String url = SuningUrl.HK_HKSUNING_COM + "m/tss/" + item.discountInfo.promotionId;
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("background", url);
            startActivity(intent);
        } else {
            showToast((CharSequence) getString(R.string.cart1_rebate_product_req_nodata));
        }
    }

    @Override
    public String getPagerStatistics() {
        return SuningApplication.getInstance().getString(R.string.shoppingcart_page_title);
    }

    /**
     * Only ticks or unticks every item in the local model. Unlike checkAllItems, nothing is sent
     * to the service, so these are delete-mode selections.
     */
    private void setAllDeleteChecked(boolean isChecked) {
        if (cartModel == null) {
            return;
        }
        cartModel.setAllTicked(isChecked);
        updateCart(cartModel, false, isEditMode());
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshCart();
    }

    /** 定位回调 **/
    @Override
    public void onCityChanged(SNAddress oldAddr, SNAddress newAddr) {
        if (!isLogin() && TextUtils.isEmpty(cartPresenter.getTempCartId())) {
        }
    }

    /** 注册定位回调 **/
    public void registerCityListener() {
        // Pairs with the removeCityChangedListener call in onDestroy.
        getLocationService().addCityChangedListener(this);
    }

    /**
     * Rebuilds the adapter groups, then expands every group; onGroupClick consumes taps, so groups
     * stay expanded. A sticky location request is applied last, once rows exist.
     */
    private void refreshCartView(CartSummary2 summary) {
        if (summary == null) {
            return;
        }
        updateCart(summary, true, isEditMode());

        for (int i = 0; i < cartAdapter.getGroupCount(); i++) {
            viewHolder.listView.expandGroup(i);
        }
        showStickyProductLocation();
    }

    @Override
    protected View initContent(View container) {
        View content = super.initContent(container);
        setBackVisible(false);
        setTitle(R.string.cart_tab);
        setRightVisible(false);
        return content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The service comes from the base class under the "shop_cart" key. Its cached cart may be
        // null, in which case updateCartView returns early and the first onResult fills the list.
        cartPresenter = (CartService) getService("shop_cart");
        cartPresenter.setLoadingFlag(false);
        cartModel = new CartSummary2();
        cartModel = cartPresenter.getCartInfo();
        // Registers this fragment as the service's refresh callback.
        cartPresenter.setRefreshCallback(this);
        registerCityListener();
        viewHolder = new CartViews();
        // Created here and set to null in onDestroy; recordCloudChange and toggleEditMode use it
        // in between.
        pendingValues = new HashMap<>();
        View parent = inflater.inflate(R.layout.fragment_shop_cart, container, false);
        parent.findViewById(R.id.iv_shopcart_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("129009006");
                PageRouterUtils.getInstance().route(0, 1044, "");
            }
        });

        viewHolder.goToTopButton = (ImageView) parent.findViewById(R.id.iv_go_to_top);
        viewHolder.goToTopButton.setVisibility(View.GONE);
        viewHolder.goToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToPosition(0);
                viewHolder.goToTopButton.setVisibility(View.GONE);
            }
        });
        viewHolder.listView = (PullToRefreshPinnedExpandableListView) parent.findViewById(R.id.pelv_cart1);
        viewHolder.listView.setOnRefreshListener(this);
        viewHolder.listView.setOnXScrollListener(new PullToRefreshPinnedExpandableListView.OnXScrollListener() {

            @Override
            public void onXScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int firstVisibleTop,
                int firstVisibleBottom) {
                if (viewHolder.footerView != null && cartAdapter.getValidProductCount() > 0) {
                    cartAdapter.getItemCount();
                    cartAdapter.getValidProductCount();
                }
                ImageView goToTop = viewHolder.goToTopButton;
                if (goToTop != null) {
                    // Shows the go-to-top button once the first visible position is 5 or more. For
                    // example, position 4 hides it and position 5 shows it.
                    goToTop.setVisibility(firstVisibleItem >= 5 ? View.VISIBLE : View.GONE);
                }
                // Scrolling back to the top clears the service's loading flag.
                if (firstVisibleItem == 0 && cartPresenter != null && cartPresenter.isLoadingFlag()) {
                    cartPresenter.setLoadingFlag(false);
                }
            }
        });

        viewHolder.listView.setOnGroupClickListener(this);

        // The pinned header reuses the shop row layout inside the sticky container.
        // ShopHeaderBinder fills it for whichever group is at the top as the list scrolls.
        View stickyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_cart1_shop_normal, viewHolder.listView, false);
        stickyView.setVisibility(View.GONE);
        LinearLayout stickyTopLin = (LinearLayout) parent.findViewById(R.id.ll_sticky_header);
        stickyTopLin.addView(stickyView);
        stickyTopLin.setVisibility(View.GONE);
        final ShopHeaderBinder binder = new ShopHeaderBinder();
        viewHolder.listView.setPinnedHeader(stickyView, new ItemBindListener() {
            @Override
            public void onItemBound(View bindView, int position, boolean isExpanded) {
                binder.bindHeader(ShopcartFragment.this, cartAdapter, bindView, position, isExpanded);
            }
        });

        viewHolder.emptyNewView = (Cart1EmptyNew) parent.findViewById(R.id.fl_cart1_empty_new);

        viewHolder.emptyNewView.setEmptyEnabled(false);
        viewHolder.emptyNewView.setOnEmptyClickListener(new Cart1EmptyView.EmptyClickListener() {
            @Override
            public void onExploreClick() {
                StatisticsTools.setClickEvent("1200101");
                // Explore routes to the target stored under the "GoAround" switch, which defaults
                // to empty.
                PageRouterUtils.getDirectionActivity(SwitchManager.getInstance(getActivity()).getSwitchValue("GoAround", ""));
            }

            @Override
            public void onLoginClick() {
            }
        });

        viewHolder.emptyView = new Cart1EmptyView(this);
        viewHolder.emptyView.setmFragment(this);
        viewHolder.emptyView.setOnEmptyClickListener(new Cart1EmptyView.EmptyClickListener() {
            @Override
            public void onLoginClick() {
                StatisticsTools.setClickEvent("1200103");
                new ActivityNavigator(getActivity()).gotoMainTab0();
            }

            @Override
            public void onExploreClick() {
            }
        });
        // As a list header, emptyView is counted in getHeaderViewsCount when onSuningEvent
        // computes the number of rows.
        viewHolder.listView.addHeaderView(viewHolder.emptyView);
        // footer for settle or delete
        viewHolder.footerView = (Cart1FooterView) parent.findViewById(R.id.cfv_cart1);
        viewHolder.footerView.setSettelListener(new Cart1FooterView.SettleListener() {

            @Override
            public void onSettleClick() {
                StatisticsTools.setClickEvent("1200217");
                requestSettle();
            }

            @Override
            public void onSettleCheckAll(boolean isChecked) {
                // Footer check-all goes through checkAllItems, which sends check updates at once;
                // the delete footer's check-all below only changes the model.
                if (isChecked) {
                    StatisticsTools.setClickEvent("1200209");
                }else {
                    StatisticsTools.setClickEvent("1200210");
                }
                checkAllItems(isChecked);
            }
        });
        viewHolder.footerView.setDeleteListener(new Cart1FooterView.DeleteListener() {

            @Override
            public void onDeleteClick() {
                StatisticsTools.setClickEvent("1200221");
                confirmDelete();
            }

            @Override
            public void onDeleteCheckAll(boolean isChecked) {
                setAllDeleteChecked(isChecked);
            }
        });
        viewHolder.footerView.setOnFareBubbleListener(new Cart1FooterView.FareBubbleListener() {

            @Override
            public void onFareBubbleClick() {
                StatisticsTools.setClickEvent("771002003");
                if (cartModel == null) {
                    return;
                }

                if (getActivity().isFinishing() || isDetached()) {
                    return;
                }
                // Passes the selected shops and the freight, converted to a string.
                FareDialog dlg = new FareDialog(getActivity(), cartModel.getSelectedShops(), "" + cartModel.getFreight());
                dlg.show();
            }
        });
        viewHolder.footerView.setStatus(3);
        viewHolder.footerView.setLoadingVisible(false);

        // The adapter needs this fragment for item callbacks and the list view for its own
        // updates.
        cartAdapter = new Cart1Adapter(this);
        viewHolder.listView.setAdapter(cartAdapter);

        cartAdapter.setListView(viewHolder.listView);

        viewHolder.bottomView = new Cart1EmptyBottom(getActivity());
        viewHolder.listView.addFooterView(viewHolder.bottomView);

        viewHolder.errorView = (Cart1ErrorView) parent.findViewById(R.id.cev_cart1);
        viewHolder.errorView.setOnLoadRetryListener(new Cart1ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                refreshCart();
            }
        });
        viewHolder.errorView.setStatus(1);

        viewHolder.loadingView = parent.findViewById(R.id.fl_cart1_loading);
        // initContent runs before updateCartView, so the header exists when the cart is first
        // drawn.
        View view = initContent(parent);
        updateCartView(cartModel);
        getPageStatisticsData().setPageName(getPagerStatistics());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer4_trade_third_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_cart1));
        return view;
    }


    /**
     * Draws a cart held at creation time. An empty group list resets edit mode, shows the empty
     * view and clears the adapter. Otherwise the empty view stays visible only for a logged-out
     * user.
     */
    private void updateCartView(CartSummary2 summary) {
        if (summary == null) {
            return;
        }
        hideLoading();
        viewHolder.listView.stopRefresh();
        List<ShopcartShop> shops = summary.getShopGroups();
        if (shops.size() == 0) {
            viewHolder.editButton.setTag(false);
            viewHolder.editButton.setText(R.string.shoppingcart_edit_prompt);
            setEmptyVisible(true);
            viewHolder.errorView.setStatus(1);
            viewHolder.footerView.setStatus(3);
            cartAdapter.clearGroups();
        } else {
            setEmptyVisible(!isLogin());
            viewHolder.errorView.setStatus(1);
            refreshCartView(summary);
        }
 
    }
    
    public void setEmptyVisible(boolean visible) {
        if (visible) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
            viewHolder.emptyView.setEmptyEnabled(true);
        } else {
            viewHolder.emptyView.setVisibility(View.GONE);
            viewHolder.emptyView.setEmptyEnabled(false);
        }
    }

    @Override
    public void showLoading(boolean showTitle) {
        // showTitle is ignored; only the fragment's own loading view is toggled.
        if (viewHolder.loadingView != null && viewHolder.loadingView.getVisibility() != View.VISIBLE) {
            viewHolder
                    .loadingView
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (viewHolder.loadingView != null && viewHolder.loadingView.getVisibility() != View.GONE) {
            viewHolder.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh entry. In edit mode the pull is ended at once and no cart request is made;
     * otherwise the reload result arrives in onResult(CartSummary2).
     */
    @Override
    public void onRefresh() {
        cartPresenter.setLoadingFlag(false);
        if (isEditMode()) {
            viewHolder.listView.stopRefresh();
        } else {
            cartPresenter.requestCartInfo(this);
        }
    }

    /**
     * showRefresh is the edit-mode flag. true gives the delete footer (status 2) with delete data,
     * false gives the settle footer (status 1) with couponId. A cart with no groups hides the edit
     * button and uses status 3 either way.
     */
    private void updateFooter(CartSummary2 summary, boolean showRefresh) {
        if (summary == null) {
            return;
        }
        if (summary.getShopGroups().isEmpty()) {
            viewHolder.editButton.setVisibility(View.GONE);
            viewHolder.footerView.setStatus(3);
        } else {
            viewHolder.editButton.setVisibility(View.VISIBLE);
            if (showRefresh) {
                viewHolder.footerView.setStatus(2);
                viewHolder.footerView.updateDelete(summary);
            } else {
                viewHolder.footerView.setStatus(1);
                viewHolder.footerView.updateSettle(summary, couponId);
            }
        }
    }

    /**
     * isEditStatus picks between rebuilding the adapter groups (true) and switching the adapter's
     * mode only (false), and isShowRefresh is the edit flag. For example, entering edit mode calls
     * updateCart(model, false, true), which shows the delete footer and calls
     * adapter.setEditMode(true, pending).
     */
    private void updateCart(CartSummary2 summary, boolean isEditStatus, boolean isShowRefresh) {
        if (summary == null) {
            viewHolder.editButton.setVisibility(View.GONE);
            return;
        }
        updateFooter(summary, isShowRefresh);
        boolean hasPendingRqs = cartPresenter.hasPendingRequests();
        if (isEditStatus) {
            cartAdapter.updateGroups(summary.getShopGroups(), isShowRefresh, hasPendingRqs);
        } else {
            cartAdapter.setEditMode(isShowRefresh, hasPendingRqs);
        }
    }

    /**
     * Handles the answer to requestCartInfo. A null summary shows the error state only when the
     * list is empty, so rows already loaded stay on screen after a failed reload.
     */
    @Override
    public void onResult(CartSummary2 summary) {
        hideLoading();
        viewHolder.listView.stopRefresh();

        if (summary == null) {
            if (cartAdapter.isEmpty()) {
                viewHolder.editButton.setTag(false);
                viewHolder.editButton.setText(R.string.shoppingcart_edit_prompt);
                setEmptyVisible(false);
                viewHolder.errorView.setStatus(3);
                viewHolder.footerView.setStatus(3);
            }
            return;
        }
        List<ShopcartShop> shops = summary.getShopGroups();
        if (shops.size() == 0) {
            viewHolder.editButton.setTag(false);
            viewHolder.editButton.setText(R.string.shoppingcart_edit_prompt);
            setEmptyVisible(true);
            viewHolder.errorView.setStatus(1);
            viewHolder.footerView.setStatus(3);
            cartAdapter.clearGroups();
        } else {
            setEmptyVisible(!isLogin());
            viewHolder.errorView.setStatus(1);
            refreshCartView(summary);
        }
    }

    @Override
    protected void addHeaderActions(HeaderBuilder builder) {
        super.addHeaderActions(builder);
        // Creates the edit button with tag false, the not-editing state that isEditMode reads.
        viewHolder.editButton = builder.addTextAction(R.string.shoppingcart_edit_prompt, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEditMode();
            }

        });
        viewHolder.editButton.setTextColor(getResources().getColor(R.color.color_gray_999999));
        viewHolder.editButton.setTag(false);

    }

    /**
     * getString needs a fragment attached to an activity, so a detached fragment gets "" for
     * dialog texts instead.
     */
    private String getStringOrEmpty(int resID) {
        if (getActivity() == null) {
            return "";
        }
        return getString(resID);
    }
   
    /**
     * Merges changes into one ContentValues per itemKey, so a later change of the same kind
     * overwrites an earlier one. For example, quantity 2, then 3, then a check leaves {quantity:
     * 3, check: status}. Types other than "check" and "quantity" are not recorded. Each
     * StringBuffer serves only the debug log.
     */
    private void recordCloudChange(CartItem item, final String type) {
        if ("check".equals(type)) {
            ContentValues cloudItem = pendingValues.get(item.itemKey);
            if (cloudItem == null) {
                cloudItem = new ContentValues();
            }
            StringBuffer checkBuild = new StringBuffer();
            cloudItem.put("check", item.tickStatus);
            SuningLog.d("operateCloudCart", checkBuild.append("check : ").append(item.tickStatus).append(" | ").append(item.itemNo).append(" , ").append(item.cmmdtyCode).toString());
            pendingValues.put(item.itemKey, cloudItem);
        } else if ("quantity".equals(type)) {
            ContentValues cloudItem = pendingValues.get(item.itemKey);
            if (cloudItem == null) {
                cloudItem = new ContentValues();
            }
            StringBuffer checkBuild = new StringBuffer();
            cloudItem.put("quantity", item.quantity);
            SuningLog.d("operateCloudCart", checkBuild.append("quantity : ").append(item.quantity).append(" | ").append(item.itemNo).append(" , ").append(item.cmmdtyCode).toString());
            pendingValues.put(item.itemKey, cloudItem);
        }
    }
    
    /**
     * Bulk version of operateItem. Edit mode buffers each change and settle mode sends it at once,
     * but no footer spinner is shown here.
     */
    public void operateItems(final List<CartItem> items, final String type) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if(cartModel == null) {
            return;
        }
        boolean editMode = isEditMode();
        for (CartItem item : items) {
            if (editMode) {
                recordCloudChange(item, type);
            } else {
                cartPresenter.updateCartItem(item, type);
            }
        }
        updateFooter(cartModel, editMode);
    }
    
    /**
     * No cartModel check is needed, because updateFooter returns on a null summary. The spinner
     * appears only for changes sent right away.
     */
    public void operateItem(CartItem item, final String type) {
        if (item == null) {
            return;
        }

        boolean editMode = isEditMode();
        if (editMode) {
            recordCloudChange(item, type);
        } else {
            cartPresenter.updateCartItem(item, type);
            viewHolder.footerView.setLoadingVisible(true);
        }
        updateFooter(cartModel, editMode);
    }

    /**
     * Confirms before deleting the given items. On OK it removes them locally, rebuilds with the
     * delete footer whatever isEditMode returns, then sends a delete for each item.
     */
    public void setListItems(final List<CartItem> items) {
        View.OnClickListener okClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cartModel != null) {
                    cartModel.removeItems(items);
                    updateCart(cartModel, true, true);
                    for (CartItem item : items) {
                        cartPresenter.updateCartItem(item, "delete");
                    }
                }

            }
        };

        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        DialogBuilder builder = new DialogBuilder();
        builder.setMessage(getStringOrEmpty(R.string.cart_clear_invalid));
        builder.setLeftButton(getStringOrEmpty(R.string.cancel), cancelClick);
        builder.setRightButton(getStringOrEmpty(R.string.btn_ok), okClick);
        builder.setCancelable(false);
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.showDialog(builder.create());
        }
    }

    /**
     * Like the other deletes, this removes the item locally before the service call, and it shows
     * the footer spinner only when the removed item was ticked.
     */
    public void removeItem(CartItem item) {
        if (item == null) {
            return;
        }
        if(cartModel == null) {
            return;
        }
        cartModel.removeItem(item);
        updateCart(cartModel, true, isEditMode());
        cartPresenter.updateCartItem(item, "delete");
        if (item.isTickSelected()) {
            viewHolder.footerView.setLoadingVisible(true);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes every group tap, so groups cannot be collapsed by tapping their
        // headers.
        return true;
    }

    @Override
    public void onDestroy() {
        // Listener removal matches registerCityListener, made in onCreateView.
        if (pendingValues != null) {
            pendingValues.clear();
            pendingValues = null;
        }
        getLocationService().removeCityChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onHideCleanup() {
    }

    public void onDetachCleanup() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentVisible(boolean visible) {
        // Each time the fragment becomes visible, the cart is loaded again as onShow does.
        if (visible) {
            refreshCart();
        }
        // Runs whether the fragment is shown or hidden, so a needRefresh flag left from a
        // settle-then-login never outlives a visibility change.
        cartPresenter.setNeedRefresh(false);
    }

    @Override
    public void onHide() {
        super.onHide();
    }
}

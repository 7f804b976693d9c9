/*
 * Manages the client's shopping cart: adding items, quick buy, batched edits to checks, quantities
 * and deletes, cart queries, merging a temporary cart, plus region lookups and delivery or pick-up
 * site queries. Cart requests get a numeric id (1 query, 2 add, 3 update, 4 merge, 5 buy) with
 * this object as their listener, and onResult dispatches on that id. Add and buy callbacks are
 * kept in maps keyed by their task, and a non-empty map turns away a new add or buy. Edits build
 * up in pendingCartUpdates and are sent after a delay through a main-thread Handler whose message
 * id is a running counter, so a burst of edits goes out as one request. The latest summary sits in
 * a static field, next to the cart count and a stored temporary cart id.
 */
package com.mivaro.mobile.hkebuy.cart;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.cart.db.SaleSourceDao;
import com.mivaro.mobile.hkebuy.cart.request.AddCartRequest;
import com.mivaro.mobile.hkebuy.cart.request.CartProdNumRequest;
import com.mivaro.mobile.hkebuy.cart.request.CartQueryRequest;
import com.mivaro.mobile.hkebuy.cart.request.CartUpdateRequest;
import com.mivaro.mobile.hkebuy.cart.request.MergeCartRequest;
import com.mivaro.mobile.hkebuy.cart.request.QuickBuyRequest;
import com.mivaro.mobile.hkebuy.shopcart.ui.IdentifyingCodeDialog;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.event.ShopcartEvent;
import com.mivaro.mobile.hkebuy.service.shopcart.model.Cart2Response;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartStatus;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ErrorItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.SaleSourceInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PickUpSiteModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.TypedItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.ContactListRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.DistrictListRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.PickSitesRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.PickUpSiteRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.QueryAddressRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.SelectDeliveryInfoActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.service.ServeCallback;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.transaction.modle.DeliveryInfo;
import com.mivaro.service.ebuy.service.transaction.modle.ErrorInfo;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponParams;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartService implements TransactionService, SuningNetTask.OnResultListener {
   /**
    * Static, so every instance shares one summary; set by query results (id 1), update results (id
    * 3) and refreshCartInfo, and can be null before the first query or after a failed one.
    */
   private static CartSummary2 cartInfo;
    /**
     * Holds at most the one running add request and its callback; the entry is removed when the
     * result arrives, and while the map is non-empty addItemsToCart returns at once.
     */
    private Map<SuningJsonTask,CartAddCallback> addCartCallbacks = new HashMap();
   /**
    * Same role for quick buy: a non-empty map makes buy() return without sending anything.
    */
   private Map<SuningJsonTask,TransactionService.BuyCallback> buyCallbacks = new HashMap();
   /**
    * Callers waiting for the next cart summary; each is called once and the list is then cleared,
    * and a callback already in the list is not added again.
    */
   private List<CartInfoCallback> cartInfoCallbacks = new ArrayList();

   /**
    * Items deleted since the last update flush; their sale-source records are removed only when an
    * update result succeeds, and the list is cleared after every update result.
    */
   private List<CartItem> deletedItems = new ArrayList();
   /**
    * Total item quantity from the last server answer; 0 when the server value is empty or not an
    * integer.
    */
   private int cartNum;
   /**
    * Tasks started through executeTask and not yet answered; buy requests and the region and
    * delivery queries are not tracked here.
    */
   private List<Object> pendingTasks = new ArrayList();
   private RefreshCallback refreshCallback;
   private SyncCallback syncCallback;

   private boolean needRefresh;
   private boolean loadingFlag;

   /**
    * Number of edits queued since the last flush; it doubles as the id of each delayed Handler
    * message and is reset to 0 on every flush. While it is above 0, requestCartInfo does not start
    * a query.
    */
   private int sequenceNo;
   /**
    * Per item key, the merged edits not yet sent; the map is also the lock for every edit and
    * flush.
    */
   private Map<String, ContentValues> pendingCartUpdates = new HashMap();
   /**
    * Set when a delete is queued, copied into the next update event, then reset.
    */
   private boolean hasDelete;
   // Flushes the batched cart updates only if no newer change was queued meanwhile.
   private Handler handler = new Handler(Looper.getMainLooper()){

      // Example: three quick edits raise sequenceNo to 3 and post messages 1, 2 and 3; messages 1
      // and 2 arrive while sequenceNo is 3 and do nothing, and message 3 sends all three edits in
      // one request.
      public void handleMessage(Message msg) {
         if(msg.what == sequenceNo) {
            flushPendingCartUpdates();
         }

      }
   };

   /**
    * Sends the queued edits as an update request (id 3, op type "1"), then empties the map and
    * sets sequenceNo to 0 so any delayed message still in the queue no longer matches.
    */
   private void flushPendingCartUpdates() {
      synchronized(this.pendingCartUpdates) {
         CartUpdateRequest r = new CartUpdateRequest(this.pendingCartUpdates);
         r.setId(3);
         r.setOpType("1");
         r.setOnResultListener(this);
         this.pendingCartUpdates.clear();
         this.sequenceNo = 0;
         this.executeTask(r);
      }
   }

   /**
    * Gives {"addrNum": ...} for the selected receiver, or null when none is selected or it has no
    * address number, in which case buildBuyJson leaves historyReceiverInfo out.
    */
   private JSONObject buildHistoryReceiverJson() {
      SNReceiver receiver = SuningApplication.getInstance().getUserService().getSelectedReceiver();
      if(receiver != null && !TextUtils.isEmpty(receiver.getAddressNo())) {
         JSONObject obj = new JSONObject();

         try {
            obj.put("addrNum", receiver.getAddressNo());
         } catch (JSONException e) {
            SuningLog.e(this, e);
         }

         return obj;
      } else {
         return null;
      }
   }

   /**
    * Called before add and query requests; when a temporary cart id is stored it is sent as the
    * "mtisTempCartId" cookie for the cart gateway URL, and with an empty id nothing is added.
    */
   private void addTempCartCookie() {
      String tempCartId = this.getTempCartId();
      if(!TextUtils.isEmpty(tempCartId)) {
         SuningCaller.getInstance().addCookie(SuningUrl.SHOPPING_SUNING_COM + "app/cart1/gateway/showTempCartInfo.do", "mtisTempCartId", tempCartId);
      }

   }

   /**
    * Turns the cart response into a boolean: false also covers a null response. If an add is
    * already running, addItemsToCart returns early and this callback is never called.
    */
   @Override
   public void add(Activity activity, String productCode, String shopCode, final TransactionService.AddCallback callback) {
      this.addItemToCart(activity, new CartItem(productCode, shopCode), new CartAddCallback() {
         public void onResult(CartResponse response) {
            if(callback != null) {
               if(response != null && response.isSuccessful()) {
                  callback.onAddResult(true);
               } else {
                  callback.onAddResult(false);
               }
            }

         }
      });
   }

   @Override
   public synchronized void buy(Activity activity, String buyJson, TransactionService.BuyCallback callback) {
      if(!this.buyCallbacks.isEmpty()) {
         return;
      }

      SuningNetTask<JSONObject> task = new QuickBuyRequest(activity, buyJson);
      task.setId(5);
      task.setOnResultListener(this);
      task.execute();
      if(callback != null) {
         ((Map)this.buyCallbacks).put(task, callback);
      }

      this.showLoadingView(activity);
   }

   /**
    * The task leaves pendingTasks before the cancel check, so canceled tasks stop counting as
    * pending even though nothing else is done for them.
    */
   public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
      this.pendingTasks.remove(task);
      if(!task.isCanceled()) {
         switch(task.getId()) {
         case 1:
            this.applyCartInfoResult(result);
            break;
         case 2:
            this.handleAddCartResult((AddCartRequest)task, result);
            break;
         case 3:
            this.handleCartInfoResult(task, result);
            break;
         case 4:
            this.handleSyncResult((MergeCartRequest)task, result);
            break;
         case 5:
            this.handleBuyResult((QuickBuyRequest)task, result);
         }
      }

   }

   /**
    * With a null callback nothing is sent. On success each Cart2DeliveryInfo is turned into a
    * DeliveryInfo in the same order; the tracking page name falls back to this class's name when
    * activity is null.
    */
   public void queryDeliveryList(Activity activity, final TransactionService.QueryDeliveryListCallback callback) {
      if(callback == null) {
         ;
      } else {
         ContactListRequest request = new ContactListRequest("1", "");
         request.setTrackingInfo(StatisticsTracker.Module.CART2, activity != null?activity.getClass().getName():CartService.class.getName(), "ccf-gwc2-20145", "");
         request.setOnResultListener(new SuningNetTask.OnResultListener() {
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
               if(result.isSuccess()) {
                  List<Cart2DeliveryInfo> data = (List)result.getData();
                  ArrayList deliveries = new ArrayList();
                  Iterator i$ = data.iterator();

                  while(i$.hasNext()) {
                     Cart2DeliveryInfo info = (Cart2DeliveryInfo)i$.next();
                     deliveries.add(info.toDeliveryInfo());
                  }

                  callback.success(deliveries);
               } else {
                  callback.fail(result.getErrorMessage());
               }

            }
         });
         request.execute();
      }
   }

   /**
    * Nothing happens when activity or bundle is null. A DeliveryInfo under "delivery_info" is
    * swapped for a Cart2DeliveryInfo parcelable, and a null value under that key is just removed,
    * before the bundle is passed on.
    */
   public void selectDelivery(Activity activity, int targetCode, Bundle bundle) {
      if(activity != null && bundle != null) {
         Intent intent = new Intent(activity, SelectDeliveryInfoActivity.class);
         if(bundle.containsKey("delivery_info")) {
            DeliveryInfo deliveryInfo = (DeliveryInfo)bundle.get("delivery_info");
            bundle.remove("delivery_info");
            if(deliveryInfo != null) {
               bundle.putParcelable("delivery_info", new Cart2DeliveryInfo(deliveryInfo));
            }
         }

         intent.putExtras(bundle);
         activity.startActivityForResult(intent, targetCode);
      }
   }

   /**
    * Does nothing for a null or finishing activity.
    */
   public void toCartActivity(Activity activity) {
      if(activity != null) {
         if(!activity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(activity, ShopcartActivity.class);
            activity.startActivity(intent);
         }
      }
   }

   /** Offers the shop of a product; confirmed, its shop page opens. */
   public void openShopDialog(final SuningActivity activity, final String shopCode, String productCode) {
      activity.displayDialog("", activity.getString(R.string.cart_shop_dialog_message), activity.getString(R.string.cancel), (View.OnClickListener)null, activity.getString(R.string.pub_confirm), new View.OnClickListener() {
         public void onClick(View v) {
            (new ActivityNavigator(activity)).openWebView(SuningUrl.SHOP_M_SUNING_COM + shopCode + ".html?client=app");
         }
      });
   }

   /**
    * Nothing happens unless both activity and callback are given; payMethod picks the pay page
    * type by name, and the callback's return value from success() is handed back to the pay
    * manager.
    */
   public void toEppSDKPay(Activity activity, String orderIds, String payMethod, final TransactionService.PayCallback callback) {
      if(activity != null && callback != null) {
         PayRequest payRequest = new PayRequest(orderIds, PayRequest.PayPageType.fromName(payMethod), PayChannel.EPAY_SDK);
         PayManager manager = new PayManager(activity, payRequest);
         manager.setPayListener(new PayManager.PayListener() {
            public boolean onPaySuccess(PayManager manager) {
               return callback.success();
            }

            public void onPayCancel(PayManager manager) {
               callback.cancel();
            }

            public void onPayFail(PayManager manager, String title, String desc) {
               callback.fail(desc);
            }
         });
         manager.pay();
      }
   }

   /**
    * Returns the flush delay in ms for an edit type. The default is 400; only when config switch
    * "cart1_m_switchname1" is "1" do check and delete read switch 3 and quantity read switch 2. A
    * missing or non-numeric value parses to -1 and falls back to 400, so switch 2 = "800" makes
    * quantity edits wait 800 ms, while "0" sends them on the next Handler pass.
    */
   private int getMessageDelay(String op) {
      boolean useConfig = "1".equals(com.mivaro.mobile.hkebuy.config.AppConfig.getConfig("cart1_m_switchname1"));
      int priceDelay = 400;
      if(useConfig) {
         if("check".equals(op)) {
            priceDelay = parseCartSwitch(com.mivaro.mobile.hkebuy.config.AppConfig.getConfig("cart1_m_switchname3"));
         } else if("quantity".equals(op)) {
            priceDelay = parseCartSwitch(com.mivaro.mobile.hkebuy.config.AppConfig.getConfig("cart1_m_switchname2"));
         } else if("delete".equals(op)) {
            priceDelay = parseCartSwitch(com.mivaro.mobile.hkebuy.config.AppConfig.getConfig("cart1_m_switchname3"));
         } else {
            priceDelay = 400;
         }
      }

      if(priceDelay != -1) {
         return priceDelay;
      } else {
         return 400;
      }
   }

   /**
    * Returns -1 for an empty or non-integer value, which callers treat as "not set".
    */
   public static int parseCartSwitch(String value) {
      int switchValue = -1;
      if(!TextUtils.isEmpty(value)) {
         try {
            switchValue = Integer.parseInt(value);
         } catch (NumberFormatException e) {
            SuningLog.e(e.getMessage());
         }
      }

      return switchValue;
   }

   /**
    * True while a tracked request awaits its answer or edits are queued but not yet sent.
    */
   public boolean hasPendingRequests() {
      return !this.pendingTasks.isEmpty() || this.sequenceNo > 0;
   }

   public int getCartNum() {
      return this.cartNum;
   }

   public boolean isLoadingFlag() {
      return this.loadingFlag;
   }

   /**
    * The callback also runs after a failed query (id 1), where it gets null, so cartInfo is set to
    * null then.
    */
   public synchronized void refreshCartInfo() {
      this.requestCartInfo(new CartInfoCallback() {
         public void onResult(CartSummary2 summary) {
            CartService.cartInfo = summary;
         }
      });
   }

   /**
    * Read from shared preferences under "tempCartId"; "" when never stored.
    */
   public String getTempCartId() {
      String tempCartId = SuningSP.getInstance().getPreferencesVal("tempCartId", "");
      return tempCartId;
   }

   /**
    * Ignores null and a callback that is already waiting.
    */
   private void addCartInfoCallback(CartInfoCallback callback) {
      if(callback != null) {
         synchronized(this.cartInfoCallbacks) {
            if(!this.cartInfoCallbacks.contains(callback)) {
               this.cartInfoCallbacks.add(callback);
            }

         }
      }
   }

   /**
    * Stores one SaleSourceInfo per added item; handleCartInfoResult later removes the ones for
    * deleted items.
    */
   private void recordSaleSources(List<CartItem> items) {
      SaleService saleService = SuningApplication.getInstance().getSaleService();
      SaleSourceDao dao = new SaleSourceDao();
      Iterator i$ = items.iterator();

      while(i$.hasNext()) {
         CartItem item = (CartItem)i$.next();
         SaleSourceInfo saleInfo = new SaleSourceInfo(item, saleService);
         dao.save(saleInfo);
      }

   }

   public boolean isNeedRefresh() {
      return this.needRefresh;
   }

   /**
    * A null task is ignored; others are executed first and then tracked until onResult removes
    * them.
    */
   private <T> void executeTask(SuningNetTask<T> task) {
      if(task != null) {
         task.execute();
         this.pendingTasks.add(task);
      }
   }

   /**
    * Every waiter gets the same summary, then the list is emptied so each callback fires once.
    */
   private void notifyCartInfoCallbacks(CartSummary2 summary) {
      synchronized(this.cartInfoCallbacks) {
         if(!this.cartInfoCallbacks.isEmpty()) {
            Iterator i$ = this.cartInfoCallbacks.iterator();

            while(i$.hasNext()) {
               CartInfoCallback c = (CartInfoCallback)i$.next();
               c.onResult(summary);
            }

            this.cartInfoCallbacks.clear();
         }

      }
   }

   /**
    * On a successful response the callback gets the cart2 number. On a business error, UI feedback
    * is given only for a live SuningActivity, tried in order: the response flag case, a generic
    * toast when there is no error item, image-code dialog, S-code dialog, mobile check page,
    * out-of-stock and no-activity recommendations, else the error text. The callback then gets
    * onBuyFail. The loading view is hidden in every case.
    */
   private <T> void handleBuyResult(QuickBuyRequest request, SuningNetResult result) {
      Activity activity = request.getActivity();
      if(result.isSuccess()) {
         Cart2Response cart2Response = (Cart2Response)result.getData();
         if(cart2Response.isSuccessful()) {
            TransactionService.BuyCallback c = this.buyCallbacks.remove(request);
            if(c != null) {
               c.onBuySuccess(cart2Response.cart2No);
            }
         } else {
            ErrorInfo error = cart2Response.getFirstError();
            if(this.isActivityAlive(activity) && activity instanceof SuningActivity) {
               if(cart2Response.isSafeDps()) {
                  this.clearCartAlerts(request.getShopAndCode(), activity);
               } else if(error == null) {
                  ToastUtil.showToast(R.string.system_not_normal);
               } else if(error.needImageCode()) {
                  // The dialog reads the callback from the map now, before the removal below, so a
                  // retry after entering the code reuses it.
                  this.showImageCodeDialog(request, error);
               } else if(error.needSCode()) {
                  this.showSCodeDialog((SuningActivity)activity, error.errorMessage);
               } else if(error.needMobileCheck()) {
                  (new ActivityNavigator(activity)).openBvCheckPage();
               } else if(error.isNoStock()) {
                  (new ActivityNavigator(activity)).openRecommendProducts("type_no_stock", TextUtils.isEmpty(error.cmmdtyCode)?request.findCmmdtyCode(error.itemNo):error.cmmdtyCode);
               } else if(error.isNoActivity()) {
                  (new ActivityNavigator(activity)).openRecommendProducts("type_no_activity", TextUtils.isEmpty(error.cmmdtyCode)?request.findCmmdtyCode(error.itemNo):error.cmmdtyCode);
               } else {
                  // When the error has no product code, the recommendations above look one up from
                  // the request by the error's item number.
                  ToastUtil.showToast(error.errorMessage);
               }
            }

            // Removing the entry here frees buy() for the retry started from the image-code
            // dialog.
            TransactionService.BuyCallback c = this.buyCallbacks.remove(request);
            if(c != null) {
               c.onBuyFail(error);
            }
         }
      } else {
         String tip = result.getErrorMessage();
         if(!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
         } else {
            ToastUtil.showToast(R.string.system_not_normal);
         }

         // On a network failure the callback is dropped without being called.
         this.buyCallbacks.remove(request);
      }

      this.hideLoadingView(activity);
   }

   /**
    * Null until a query or update succeeds, and again after a failed query.
    */
   public CartSummary2 getCartInfo() {
      return cartInfo;
   }

   /**
    * handleSyncResult stores "" here after a merge, which stops addTempCartCookie from sending the
    * cookie.
    */
   public void setTempCartId(String tempCartId) {
      SuningSP.getInstance().putPreferencesVal("tempCartId", tempCartId);
   }

   /**
    * Only SuningActivity has a loading view; any other activity is left alone.
    */
   private void showLoadingView(Activity activity) {
      if(activity instanceof SuningActivity) {
         ((SuningActivity)activity).showLoadingView(false);
      }

   }

   public int getCartNum2() {
      return this.cartNum;
   }

   /**
    * Region caches: provinces is one list, the maps are keyed by parent id (province, city, area)
    * and are created lazily on the first successful answer; they last until clearRegionCache.
    */
   private List<TypedItem> provinces;
   private Map<String, List<TypedItem>> cityMap;
   private Map<String, List<TypedItem>> areaMap;
   private Map<String, List<TypedItem>> townMap;
   /**
    * A cached area answers synchronously with success; otherwise the towns are queried, cached
    * under areaId on success, and a failure is not cached.
    */
   public void loadTowns(final String areaId, final CartService.AreaCallback callback) {
      if(this.townMap != null && this.townMap.containsKey(areaId)) {
         callback.onResult(true, this.townMap.get(areaId));
      } else {
         QueryAddressRequest task = new QueryAddressRequest(areaId, "town");
         task.setOnResultListener(new SuningNetTask.OnResultListener() {
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
               if(result.isSuccess()) {
                  List<TypedItem> items = (List)result.getData();
                  if(CartService.this.townMap == null) {
                     CartService.this.townMap = new HashMap();
                  }

                  CartService.this.townMap.put(areaId, items);
                  callback.onResult(true, items);
               } else {
                  callback.onResult(false, (List)null);
               }

            }
         });
         task.execute();
      }
   }

   /**
    * "3" gives 3; null, "" or text that is not an integer gives 0.
    */
   public void setCartNum(String cartNum) {
      if(TextUtils.isEmpty(cartNum)) {
         this.cartNum = 0;
      } else {
         try {
            this.cartNum = Integer.valueOf(cartNum).intValue();
         } catch (NumberFormatException e) {
            this.cartNum = 0;
         }
      }

   }

   /**
    * Only items with payPeriods get a pay type, sent as {"payType":"09","payPeriods":...};
    * otherwise null and buildBuyJson leaves historyPayType out.
    */
   private JSONObject buildPayTypeJson(CartItem item) {
      if(TextUtils.isEmpty(item.payPeriods)) {
         return null;
      } else {
         JSONObject obj = new JSONObject();

         try {
            obj.put("payType", "09");
            obj.put("payPeriods", item.payPeriods);
         } catch (JSONException e) {
            SuningLog.e(this, e);
         }

         return obj;
      }
   }

   public void setNeedRefresh(boolean needRefresh) {
      this.needRefresh = needRefresh;
   }

   /**
    * History is ";"-separated entries of the form "itemCode_shopCode"; an entry is kept only if it
    * splits into exactly two parts. Example: "A1_S1;B2_S2" gives two items, while an empty history
    * yields one empty entry that is skipped, so the list is empty.
    */
   public List<CartItem> parseHistoryItems(Context context) {
      List<CartItem> historyItems = new ArrayList();
      String historyStr = this.getHistoryString(context);
      String[] arr = historyStr.split(";");
      int length = arr.length;

      for(int i = 0; i < length; ++i) {
         String s = arr[i];
         String[] split = s.split("_");
         if(split.length == 2) {
            historyItems.add(new CartItem(split[0], split[1]));
         }
      }

      return historyItems;
   }

   public void setRefreshCallback(RefreshCallback callback) {
      this.refreshCallback = callback;
   }

   /**
    * Only a non-empty province list counts as cached; a failed query leaves the cache as it was.
    */
   public void loadProvinces(final CartService.AreaCallback callback) {
      if(this.provinces != null && !this.provinces.isEmpty()) {
         callback.onResult(true, this.provinces);
      } else {
         QueryAddressRequest task = new QueryAddressRequest("", "prov");
         task.setOnResultListener(new SuningNetTask.OnResultListener() {
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
               if(result.isSuccess()) {
                  CartService.this.provinces = (List)result.getData();
                  callback.onResult(true, CartService.this.provinces);
               } else {
                  callback.onResult(false, (List)null);
               }

            }
         });
         task.execute();
      }
   }

   /**
    * Same lookup-then-cache pattern as loadTowns, keyed by city id.
    */
   public void loadAreas(final String cityId, final CartService.AreaCallback callback) {
      if(this.areaMap != null && this.areaMap.containsKey(cityId)) {
         callback.onResult(true, this.areaMap.get(cityId));
      } else {
         QueryAddressRequest task = new QueryAddressRequest(cityId, "area");
         task.setOnResultListener(new SuningNetTask.OnResultListener() {
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
               if(result.isSuccess()) {
                  List<TypedItem> items = (List)result.getData();
                  if(CartService.this.areaMap == null) {
                     CartService.this.areaMap = new HashMap();
                  }

                  CartService.this.areaMap.put(cityId, items);
                  callback.onResult(true, items);
               } else {
                  callback.onResult(false, (List)null);
               }

            }
         });
         task.execute();
      }
   }

   /**
    * Drops every region cache so the next load of each level goes to the server.
    */
   public void clearRegionCache() {
      this.provinces = null;
      this.cityMap = null;
      this.areaMap = null;
      this.townMap = null;
   }

   /**
    * Header for quick buy: fixed user, channel, terminal and equipment codes, the device token
    * under two keys, a risk parameter, the item's image code and uuid, its sceneId only when set,
    * and the current location codes. A JSONException is logged and the partly filled object is
    * still returned.
    */
   private JSONObject buildCartHeadJson(CartItem item) {
      JSONObject obj = new JSONObject();

      try {
         obj.put("userFlag", "0");
         obj.put("directFlag", "1");
         obj.put("operationChannel", "50");
         obj.put("operationTerminal", "09");
         obj.put("operationEquipment", "02");
         obj.put("operationUser", "");
         obj.put("token", DeviceFpManager.getToken());
         obj.put("dfpToken ", DeviceFpManager.getToken());
         obj.put("detect", MmUtils.getMMParam(SuningApplication.getInstance(), PageType.OTHER));
         obj.put("imageCode", item.imageCode);
         obj.put("uuid", item.uuid);
         if(!TextUtils.isEmpty(item.sceneId)) {
            obj.put("sceneId", item.sceneId);
         }

         obj.put("operationStoreCode", "");
         LocationService locationService = SuningApplication.getInstance().getLocationService();
         obj.put("provinceCode", locationService.getProvinceB2CCode());
         obj.put("cityCode", locationService.getCityPDCode());
         obj.put("districtCode", locationService.getDistrictlesCode());
         obj.put("logContent", item.getLogContent());
      } catch (JSONException e) {
         SuningLog.e(this, e);
      }

      return obj;
   }

   /**
    * Logs an analytics "add_to_cart" event before sending. Price is parsed before quantity, so a
    * bad price leaves price, quantity and value at 0, and a bad quantity keeps the price but
    * leaves quantity and value at 0. Example: price "12.5" and quantity "2" give value 25.0 HKD.
    * The event is logged even when the add is then turned away because another add is running.
    */
   public synchronized void addItemToCart(Activity activity, CartItem cartItem, CartAddCallback callback) {
      if(cartItem == null) return;
      java.util.List<CartItem> items = new java.util.ArrayList<>();
      items.add(cartItem);

      Bundle bundle = new Bundle();
      String quantityStr = TextUtils.isEmpty(cartItem.getQuantity()) ? "" : cartItem.getQuantity();
      String cmmdtyCode = TextUtils.isEmpty(cartItem.getItemNo()) ? "" : cartItem.getItemNo();
      String shopCode = TextUtils.isEmpty(cartItem.getShopCode()) ? "" : cartItem.getShopCode();
      String cmmdtyName = TextUtils.isEmpty(cartItem.getItemName()) ? "" : cartItem.getItemName();
      String category = TextUtils.isEmpty(cartItem.categoryName) ? "" : cartItem.categoryName;
      String priceStr = TextUtils.isEmpty(cartItem.getSalesPrice()) ? "" : cartItem.getSalesPrice();
      int quantity = 0;
      double value = 0.0D;
      double price = 0.0D;
      try {
         price = Double.parseDouble(priceStr);
         quantity = Integer.parseInt(quantityStr);
         value = quantity * price;
      } catch (Exception e) {
         ;
      }

      bundle.putLong("quantity", quantity);
      bundle.putString("item_id", cmmdtyCode + "_" + shopCode);
      bundle.putString("item_name", cmmdtyName);
      bundle.putString("item_category", category);
      if(cartItem.isLocalItem()) {
         bundle.putString("item_location_id", "1");
      } else {
         bundle.putString("item_location_id", "2");
      }

      bundle.putDouble("price", price);
      bundle.putDouble("value", value);
      bundle.putString("currency", "HKD");
      FirebaseAnalytics.getInstance(activity).logEvent("add_to_cart", bundle);

      addItemsToCart(activity, items, callback);
   }

   /**
    * Same lookup-then-cache pattern as loadTowns, keyed by province id.
    */
   public void loadCities(final String provinceId, final CartService.AreaCallback callback) {
      if(this.cityMap != null && this.cityMap.containsKey(provinceId)) {
         callback.onResult(true, this.cityMap.get(provinceId));
      } else {
         QueryAddressRequest task = new QueryAddressRequest(provinceId, "city");
         task.setOnResultListener(new SuningNetTask.OnResultListener() {
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
               if(result.isSuccess()) {
                  List<TypedItem> items = (List)result.getData();
                  if(CartService.this.cityMap == null) {
                     CartService.this.cityMap = new HashMap();
                  }

                  CartService.this.cityMap.put(provinceId, items);
                  callback.onResult(true, items);
               } else {
                  callback.onResult(false, (List)null);
               }

            }
         });
         task.execute();
      }
   }

   /**
    * Not cached. A successful answer with null data calls the callback with neither outcome.
    */
   public void loadAllRegions(final CartService.AreaCallback callback) {
      DistrictListRequest task = new DistrictListRequest("", "area");
      task.setOnResultListener(new SuningNetTask.OnResultListener() {
         public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if(result.isSuccess()) {
               List<TypedItem> items = (List)result.getData();
               if(items != null) {
                  callback.onResult(true, items);
               }
            } else {
               callback.onResult(false, (List)null);
            }

         }
      });
      task.execute();
   }

   /**
    * Plain query without a location: byLocation is false and both coordinates are 0.
    */
   public void queryDelivery(String provCode, String cityCode, String supportCode, String chkCode, boolean isCPickUp, boolean keepNotShow, CartService.AreaCallback callback) {
      this.queryDeliveryWithOptions(provCode, cityCode, supportCode, chkCode, isCPickUp, keepNotShow, false, 0.0D, 0.0D, callback);
   }

   /**
    * isCPickUp is sent as "1" or "0"; the result list goes to the callback as is, and a failure
    * gives (false, null).
    */
   public void queryDeliveryWithOptions(String provCode, String cityCode, String supportCode, String chkCode, boolean isCPickUp, boolean keepNotShow, boolean byLocation, double latitude, double longitude, final CartService.AreaCallback callback) {
      SuningNetTask task = new PickSitesRequest(provCode, cityCode, supportCode, chkCode, isCPickUp ? "1" : "0", keepNotShow, byLocation, latitude, longitude);
      task.setOnResultListener(new SuningNetTask.OnResultListener() {
         public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if(result.isSuccess()) {
               List<TypedItem> items = (List)result.getData();
               callback.onResult(true, items);
            } else {
               callback.onResult(false, (List)null);
            }

         }
      });
      task.execute();
   }

   /**
    * Not cached; a failure gives (false, null).
    */
   public void queryPickUpSites(String provCode, String cityCode, String productIds, final CartService.PickUpSiteCallback callback) {
      SuningNetTask task = new PickUpSiteRequest(provCode, cityCode, productIds);
      task.setOnResultListener(new SuningNetTask.OnResultListener() {
         public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if(result.isSuccess()) {
               Cart2PickUpSiteModel model = (Cart2PickUpSiteModel)result.getData();
               callback.onResult(true, model);
            } else {
               callback.onResult(false, (Cart2PickUpSiteModel)null);
            }

         }
      });
      task.execute();
   }

   /**
    * The one-element array is shared by every toCartJson call, so any change one call makes to it
    * is seen by the next item.
    */
   private JSONArray buildImmediateBuyItems(List<CartItem> items) {
      JSONArray ret = new JSONArray();
      int[] index = new int[]{0};
      Iterator i$ = items.iterator();

      while(i$.hasNext()) {
         CartItem item = (CartItem)i$.next();
         ret.put(item.toCartJson(index));
      }

      return ret;
   }

   /**
    * isDestroyed exists only from API 17, so older devices are judged by isFinishing alone.
    */
   private boolean isActivityAlive(Activity activity) {
      return activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
   }

   /**
    * A null or empty list is ignored, as is any call while an earlier add with a callback is still
    * waiting. The temporary cart cookie is set before the request is built, and the task is
    * tracked as pending.
    */
   public synchronized void addItemsToCart(final Activity activity, List<CartItem> items, CartAddCallback callback) {
      if(items == null || items.isEmpty()) {
         return;
      }

      // Only one add-to-cart request at a time
      if(!this.addCartCallbacks.isEmpty()) {
         return;
      }

      this.addTempCartCookie();
      SuningNetTask task = new AddCartRequest(activity, items);
      task.setId(2);
      task.setOnResultListener(this);
      this.executeTask(task);
      // Without a callback no entry is stored, so the busy check above cannot see this request.
      if(callback != null) {
         ((Map)this.addCartCallbacks).put(task, callback);
      }

      this.showLoadingView(activity);
   }

   /**
    * On a successful response the temp cart id and count are stored, a cart-count event is posted
    * and the items' sale sources are saved. Error feedback is given only for a live
    * SuningActivity, in the same order style as buy. The callback gets the response on success and
    * on business errors, but on a network failure it is dropped unanswered. The loading view is
    * always hidden.
    */
   private <T> void handleAddCartResult(AddCartRequest request, SuningNetResult result) {
      Activity activity = request.getActivity();
      if(result.isSuccess()) {
         CartResponse cartResponse = (CartResponse)result.getData();
         if(cartResponse.isSuccessful()) {
            this.setTempCartId(cartResponse.tempCartId);
            this.setCartNum(cartResponse.cartTotalQty);
            SuningApplication.getInstance().postEvent(new ShopcartEvent(ShopcartEvent.ID_CART_NUM));
            this.recordSaleSources(request.getItems());
         } else if(this.isActivityAlive(activity) && activity instanceof SuningActivity) {
            ErrorItem error = cartResponse.getFirstError();
            if(cartResponse.isSafeDps()) {
               this.clearCartAlerts(request.getItemCodes(), activity);
            } else if(error == null) {
               ToastUtil.showToast(R.string.rush_addcart_failed);
            } else if(error.isNeedImageCode()) {
               // The dialog reads the callback before the removal below so the retried add reports
               // to the same caller.
               this.showImageCodeForAdd(request, error);
            } else if(error.isPriceError()) {
               this.showSCodeDialog((SuningActivity)activity, error.errorMessage);
            } else if(error.isStockLimitError()) {
               (new ActivityNavigator(activity)).openBvCheckPage();
            } else if(error.isCartLimitError()) {
               (new ActivityNavigator(activity)).openRecommendProducts("type_no_stock", TextUtils.isEmpty(error.cmmdtyCode)?request.findCmmdtyCode(error.itemNo):error.cmmdtyCode);
            } else if(error.isRetryableError()) {
               (new ActivityNavigator(activity)).openRecommendProducts("type_no_activity", TextUtils.isEmpty(error.cmmdtyCode)?request.findCmmdtyCode(error.itemNo):error.cmmdtyCode);
            } else {
               ToastUtil.showToast(error.errorMessage);
            }
         }

         CartAddCallback callback = this.addCartCallbacks.remove(request);
         if(callback != null) {
            callback.onResult(cartResponse);
         }
      } else {
         String tip = result.getErrorMessage();
         if(!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
         } else {
            ToastUtil.showToast(R.string.rush_addcart_failed);
         }

         this.addCartCallbacks.remove(request);
      }

      this.hideLoadingView(activity);
   }

   /**
    * Under the map lock: one more edit, merged into that item's pending values. "check" sets only
    * the check flag; "quantity" sets quantity and check; "delete" wipes earlier edits so only the
    * delete is sent and records the item. Any other op changes nothing but still schedules a flush
    * with the 400 ms default. Example: a quantity edit then a check edit on the same item within
    * the delay leave one entry with both values.
    */
   public void updateCartItem(CartItem item, String op) {
      synchronized(this.pendingCartUpdates) {
         ++this.sequenceNo;
         ContentValues cv = this.pendingCartUpdates.get(item.itemKey);
         if(cv == null) {
            cv = new ContentValues();
         }

         if("check".equals(op)) {
            cv.put("check", item.tickStatus);
         } else if("quantity".equals(op)) {
            cv.put("quantity", item.quantity);
            cv.put("check", item.tickStatus);
         } else if("delete".equals(op)) {
            this.hasDelete = true;
            cv.clear();
            cv.put("delete", "1");
            this.recordDeletedItem(item);
         }

         this.pendingCartUpdates.put(item.itemKey, cv);
         // The message id is the new counter value, so only the last edit of a burst triggers the
         // flush.
         this.handler.sendEmptyMessageDelayed(this.sequenceNo, (long)this.getMessageDelay(op));
      }
   }

   /**
    * putAll replaces an item's pending values as a whole. The message reuses the current counter
    * without raising it: at 0 it flushes after 400 ms unless a newer edit arrives first, in which
    * case these edits go out with that edit's flush.
    */
   public void mergeCartUpdates(Map<String, ContentValues> updates) {
      if(updates != null && !updates.isEmpty()) {
         synchronized(this.pendingCartUpdates) {
            this.pendingCartUpdates.putAll(updates);
            this.handler.sendEmptyMessageDelayed(this.sequenceNo, 400L);
         }
      }
   }

   private void recordDeletedItem(CartItem item) {
      this.deletedItems.add(item);
   }

   /**
    * Result of an update (id 3). The event reports whether a delete was queued. Success stores the
    * new summary, removes deleted items' sale sources, wakes waiters and updates the count;
    * failure wakes waiters with the previous summary, not null. Either way the delete state is
    * reset, the sync callback runs once and is dropped, and the event is posted.
    */
   private <T> void handleCartInfoResult(SuningNetTask<T> task, SuningNetResult result) {
      ShopcartEvent event = new ShopcartEvent();
      if(this.hasDelete) {
         event.setHasDelete(true);
      } else {
         event.setHasDelete(false);
      }

      if(result.isSuccess()) {
         cartInfo = (CartSummary2)result.getData();
         (new SaleSourceDao()).removeAll(this.deletedItems);
         this.notifyCartInfoCallbacks(cartInfo);
         CartSummary summary = cartInfo.cartSummary;
         if(summary != null) {
            this.setCartNum(summary.cartTotalQty);
         }

         event.setIsSuccess(true);
      } else {
         this.notifyCartInfoCallbacks(cartInfo);
         String tip = result.getErrorMessage();
         if(!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
         }

         event.setIsSuccess(false);
      }

      this.hasDelete = false;
      this.deletedItems.clear();
      if(this.syncCallback != null) {
         this.syncCallback.onResult(result.isSuccess());
         this.syncCallback = null;
      }

      SuningApplication.getInstance().postEvent(event);
   }

   /**
    * Sends the given edits at once together with any already queued, as op type "4" with cartNo as
    * the commodity code. Resetting sequenceNo makes earlier delayed messages skip. An empty or
    * null map sends nothing and does not store the callback.
    */
   public synchronized void submitCartUpdates(Map<String, ContentValues> changedItems, String cartNo, SyncCallback callback) {
      if(changedItems != null && !changedItems.isEmpty()) {
         synchronized(this.pendingCartUpdates) {
            this.syncCallback = callback;
            this.pendingCartUpdates.putAll(changedItems);
            synchronized(this.pendingCartUpdates) {
               CartUpdateRequest request = new CartUpdateRequest(this.pendingCartUpdates);
               request.setId(3);
               request.setOpType("4");
               request.setCmmdtyCode(cartNo);
               request.setOnResultListener(this);
               this.pendingCartUpdates.clear();
               this.sequenceNo = 0;
               this.executeTask(request);
            }
         }
      }
   }

   /**
    * Starts a query only when nobody is waiting and no edits are queued. Otherwise the callback
    * just joins the waiters: either the query in flight answers it, or the next update result
    * does, since that also wakes waiters.
    */
   public synchronized void requestCartInfo(CartInfoCallback callback) {
      if(this.cartInfoCallbacks.isEmpty() && this.sequenceNo <= 0) {
         this.addCartInfoCallback(callback);
         this.addTempCartCookie();
         SuningNetTask task = new CartQueryRequest();
         task.setId(1);
         task.setOnResultListener(this);
         this.executeTask(task);
      } else {
         this.addCartInfoCallback(callback);
      }

   }

   /**
    * Result of a query (id 1). Unlike an update failure, a failed query wakes waiters with null. A
    * plain cart event is posted in both cases.
    */
   private void applyCartInfoResult(SuningNetResult result) {
      if(result.isSuccess()) {
         CartSummary2 newCartInfo = (CartSummary2)result.getData();
         cartInfo = newCartInfo;
         this.notifyCartInfoCallbacks(cartInfo);
         if(newCartInfo.cartSummary != null) {
            this.setCartNum(newCartInfo.cartSummary.cartTotalQty);
         }
      } else {
         this.notifyCartInfoCallbacks((CartSummary2)null);
         String tip = result.getErrorMessage();
         if(!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
         }
      }

      SuningApplication.getInstance().postEvent(new ShopcartEvent());
   }

   /**
    * Merges the stored temporary cart into the server cart, passing needRefresh along; the
    * callback replaces any earlier one.
    */
   public synchronized void syncCartWithServer(RefreshCallback callback) {
      this.refreshCallback = callback;
      String tempCartId = this.getTempCartId();
      SuningNetTask task = new MergeCartRequest(tempCartId, this.needRefresh);
      task.setId(4);
      task.setOnResultListener(this);
      this.executeTask(task);
   }

   /**
    * On success the count is updated and the temp id cleared, but the refresh callback is called
    * only when the request's settlement flag is set. On failure it gets false after any error
    * toast. A fresh cart query follows in every case.
    */
   private <T> void handleSyncResult(MergeCartRequest request, SuningNetResult result) {
      if(result.isSuccess()) {
         CartStatus qty = (CartStatus)result.getData();
         this.setCartNum(qty.cartTotalQty);
         this.setTempCartId("");
         if(request.isSettlementFlag() && this.refreshCallback != null) {
            this.refreshCallback.onResult(true);
         }
      } else if(this.refreshCallback != null) {
         String tip = result.getErrorMessage();
         if(!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
         }

         this.refreshCallback.onResult(false);
      }

      this.refreshCartInfo();
   }

   /**
    * Sends a CartProdNumRequest for the id with no listener; nothing here reads its result or
    * changes local state.
    */
   public void deleteCartItem(String itemId) {
      CartProdNumRequest request = new CartProdNumRequest(itemId);
      request.execute();
   }

   /**
    * Only clears the cached summary locally; no request is sent.
    */
   public void refreshCartSummary() {
      if(cartInfo != null) {
         cartInfo.clearAll();
      }

   }

   /**
    * Builds the key "itemCode_shopCode" and skips it when the history already contains that text.
    * Otherwise the new history is the key, ";" and the old first entry, so at most two entries
    * remain. Example: "A_1;B_2" plus C_3 gives "C_3;A_1"; an empty history gives "C_3;".
    */
   public void saveHistoryKeyword(Context context, String itemCode, String shopCode) {
      String historyStr = this.getHistoryString(context);
      StringBuffer keyWord = new StringBuffer();
      keyWord.append(itemCode);
      keyWord.append("_");
      keyWord.append(shopCode);
      if(!TextUtils.isEmpty(keyWord) && (TextUtils.isEmpty(historyStr) || !historyStr.contains(keyWord.toString()))) {
         String[] arr = historyStr.split(";");
         StringBuffer newHistory = new StringBuffer();
         String current = arr.length > 0?arr[0]:"";
         newHistory.append(keyWord.toString()).append(";").append(current);
         SuningSP.getInstance().putPreferencesVal("historyString", newHistory.toString());
      }

   }

   /**
    * Stored in shared preferences under "historyString"; "" when never saved. The context is not
    * used.
    */
   public String getHistoryString(Context context) {
      String historyStr = SuningSP.getInstance().getPreferencesVal("historyString", "");
      return historyStr;
   }

   /**
    * On confirm the captcha values go into the buy JSON's header and buy() runs again with the
    * original callback; by then handleBuyResult has removed the old entry, so the retry is not
    * blocked.
    */
   private void showImageCodeDialog(final QuickBuyRequest request, ErrorInfo error) {
      final String controlParam = request.getBuyJson();
      final BuyCallback callback = this.buyCallbacks.get(request);
      IdentifyingCodeDialog dialog = new IdentifyingCodeDialog(request.getActivity(), new IdentifyingCodeDialog.OnConfirmListener() {
         public void onConfirm(String ignored, String uuid, String imageCode, String sceneId) {
            String paramWithCode = CartService.this.injectImageCode(controlParam, uuid, imageCode, sceneId);
            CartService.this.buy(request.getActivity(), paramWithCode, callback);
         }
      });
      dialog.showWithSceneId(error.sceneId, error.getImageCodePrompt());
   }

   /**
    * The captcha values are written onto the first item only, then the whole list is added again
    * with the same callback. No dialog is shown for a missing or finishing activity.
    */
   private void showImageCodeForAdd(final AddCartRequest request, ErrorItem error) {
      final List<CartItem> items = request.getItems();
      final CartAddCallback callback = this.addCartCallbacks.get(request);
      if(request.getActivity() != null && !request.getActivity().isFinishing()) {
         IdentifyingCodeDialog dialog = new IdentifyingCodeDialog(request.getActivity(), new IdentifyingCodeDialog.OnConfirmListener() {
            public void onConfirm(String ignored, String uuid, String imageCode, String sceneId) {
               CartItem cartItem = items.get(0);
               cartItem.uuid = uuid;
               cartItem.imageCode = imageCode;
               cartItem.sceneId = sceneId;
               CartService.this.addItemsToCart(request.getActivity(), items, callback);
            }
         });
         dialog.showResultError(error);
      }

   }

   /**
    * With an empty uuid the input is returned unchanged. Otherwise imageCode and uuid in
    * cartHeadInfo are replaced, sceneId is set only when non-empty, and the header is stored back.
    * A JSONException returns the original string.
    */
   private String injectImageCode(String orgControlParam, String uuid, String imageCode, String sceneId) {
      String controlParam = orgControlParam;
      if(!TextUtils.isEmpty(uuid)) {
         try {
            JSONObject json = new JSONObject(orgControlParam);
            JSONObject head = json.optJSONObject("cartHeadInfo");
            head.remove("imageCode");
            head.put("imageCode", imageCode);
            head.remove("uuid");
            head.put("uuid", uuid);

            if(head.has(sceneId)) {
               head.remove("sceneId");
            }

            if(!TextUtils.isEmpty(sceneId)) {
               head.put("sceneId", sceneId);
            }
            json.remove("cartHeadInfo");
            json.put("cartHeadInfo", head);
            controlParam = json.toString();
         } catch (JSONException e) {
            ;
         }
      }

      return controlParam;
   }

   /**
    * Confirming opens the page given by openSmaPage; the cancel button has no listener.
    */
   private void showSCodeDialog(final SuningActivity activity, String msg) {
      activity.displayDialog("", msg, activity.getString(R.string.act_goods_detail_sma_cancle_bt), (View.OnClickListener)null, activity.getString(R.string.act_goods_detail_sma_ok_bt), new View.OnClickListener() {
         public void onClick(View arg0) {
            (new ActivityNavigator(activity)).openSmaPage();
         }
      });
   }

   /**
    * Pairs with showLoadingView; other activity types are ignored.
    */
   private void hideLoadingView(Activity activity) {
      if(activity instanceof SuningActivity) {
         ((SuningActivity)activity).hideLoadingView();
      }

   }

   /**
    * Header and optional pay type come from the first item, so the list must not be empty:
    * items.get(0) would throw and only JSONException is caught. Every item goes into
    * immediateBuyItems, and the result is the string handed to buy().
    */
   public String buildBuyJson(List<CartItem> items) {
      JSONObject json = new JSONObject();

      try {
         CartItem item = items.get(0);
         json.put("cartHeadInfo", this.buildCartHeadJson(item));
         JSONObject receiver = this.buildHistoryReceiverJson();
         if(receiver != null) {
            json.put("historyReceiverInfo", receiver);
         }

         JSONObject payType = this.buildPayTypeJson(item);
         if(payType != null) {
            json.put("historyPayType", payType);
         }

         json.put("immediateBuyItems", this.buildImmediateBuyItems(items));
         json.put("supportYB", "1");
         json.put("publishDate", AppConfig.getPublishDate());
      } catch (JSONException e) {
         SuningLog.e(this, e);
      }

      return json.toString();
   }

   public void setLoadingFlag(boolean flag) {
      this.loadingFlag = flag;
   }

   private void clearCartAlerts(List<String> codes, Activity activity) {
   }

   @Override
   public void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, GetEbuyCouponCallback callback) {
   }

   @Override
   public void onApplicationCreate(Application application) {
   }

   @Override
   public void onApplicationDestroy(Application application) {
   }

   @Override
   public void onApplicationExit(Application application) {
   }

   /**
    * Handles no action: both serve variants always return false.
    */
   @Override
   public boolean serve(Context context, String action, Bundle bundle) {
      return false;
   }

   @Override
   public boolean serve(Context context, String action, Bundle bundle, ServeCallback callback) {
      return false;
   }

   public interface PickUpSiteCallback {
      void onResult(boolean success, Cart2PickUpSiteModel model);
   }

   /**
    * A failure always comes with a null list.
    */
   public interface AreaCallback {
      void onResult(boolean success, List<TypedItem> items);
   }

   /**
    * Called once, after the next update result, then dropped.
    */
   public interface SyncCallback {
      void onResult(boolean success);
   }

   /**
    * Reports the temporary cart merge; on success only when the request's settlement flag is set.
    */
   public interface RefreshCallback {
      void onResult(boolean success);
   }

   /**
    * May receive null after a failed cart query.
    */
   public interface CartInfoCallback {
      void onResult(CartSummary2 summary);
   }

   /**
    * Called with the server response on success and on business errors, but not on network
    * failure.
    */
   public interface CartAddCallback {
      void onResult(CartResponse response);
   }
}

/*
 * Models one entry of an order list, built from a server JSON object through the inherited read
 * helpers and passable between Android components as a Parcelable. Most server values are kept as
 * raw strings, and the display flags become booleans only when they equal "1". The first
 * constructor parses the whole order and turns each element of "supplierlist" into a MyShopOrder,
 * handing down the pay mode, ids, order time and, for qualifying shops, the factory-confirm data.
 * The second constructor builds an order around a single given shop, with ids supplied by the
 * caller. writeToParcel and the Parcel constructor must keep exactly the same field order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrder extends JsonReaderBase implements Parcelable {
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US);

  private String sourceTag;
  private String orderId;
  private String omsId;
  private String totalPay;
  private String orderType;
  private String orderTime;
  /**
   * The show*Btn fields hold raw server flags: "1" means the matching action is offered, and any
   * other value, including null, means it is not.
   */
  private String showDeleteBtn;
  private String showPayBtn;
  private String showRebuyBtn;
  private String showAtHomePayBtn;
  private String showCancelBtn;
  private String payModeType;
  private String showDepositAmt;
  private String showBalanceAmt;
  private String depositAmt;
  private String balanceAmt;
  private String depositStartTime;
  private String depositEndTime;
  private String balanceStartTime;
  private String balanceEndTime;
  private String orderTips;
  private String ordersSendTime;
  private String totalShipPrice;
  private String depositPayStatus;
  private String balancePayStatus;
  private String djtPayStatus;
  private String withJnbt;
  private String canShowFactoryConfirm;
  private String factoryConfirmOmsItemIds;
  private String factoryConfirmItemIds;
  private String storePayTip;
  /**
   * mergePayType is the only numeric field read from JSON. It is parcelled as an int between the
   * strings, so its position in the parcel order matters.
   */
  private int mergePayType;
  private String sourceFlag;
  private String alipayFlag;
  /**
   * Child shop orders. The JSON constructor always starts this as a new list and fills it in
   * "supplierlist" order, while the split constructor holds at most one shop.
   */
  private List<MyShopOrder> shopOrders;

  /**
   * orderType is compared case-sensitively against "A" and "B", so a null type makes both checks
   * false.
   */
  public boolean isOrderTypeA() {
    return "A".equals(orderType);
  }

  public boolean isOrderTypeB() {
    return "B".equals(orderType);
  }

  /**
   * True only for type "B" orders whose "showbalanceamt" flag is "1"; for example, ordertype "B"
   * with showbalanceamt "0" gives false.
   */
  public boolean isBalancePayable() {
    return isOrderTypeB() && isShowBalanceAmt();
  }

  public String getAlipayFlag() {
    return alipayFlag;
  }

  public String getBalanceAmt() {
    return balanceAmt;
  }

  public String getDepositAmt() {
    return depositAmt;
  }

  public int getMergePayType() {
    return mergePayType;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getOrderTime() {
    return orderTime;
  }

  public String getOrderTips() {
    return orderTips;
  }

  /**
   * Joins the product ids of every shop, shop by shop and in list order, placing "_" before each
   * id unless p and product are both 0. For shops [a, b] and [c] the result is "a_b_c"; with no
   * shops it is the empty string. The product list is fetched from the shop on each use rather
   * than held in a local.
   */
  public String getProductIdsJoined() {
    StringBuilder productIdsJoined = new StringBuilder();
    int shopSize = shopOrders.size();
    int p;
    MyShopOrder myShopOrder;
    int pSize;
    for (p = 0; p < shopSize; p++) {
      myShopOrder = shopOrders.get(p);
      pSize = myShopOrder.getAllProducts().size();
      for (int product = 0; product < pSize; product++) {
        if (p > 0 || product > 0) {
          productIdsJoined.append("_");
        }
        productIdsJoined.append(myShopOrder.getAllProducts().get(product).getProductId());
      }
    }
    return productIdsJoined.toString();
  }

  public List<MyShopOrder> getShopOrders() {
    return shopOrders;
  }

  public boolean isShowRebuy() {
    return "1".equals(showRebuyBtn);
  }

  public boolean isSourceFlagged() {
    return "1".equals(sourceFlag);
  }

  public boolean isShowBalanceAmt() {
    return "1".equals(showBalanceAmt);
  }

  public boolean isShowAtHomePay() {
    return "1".equals(showAtHomePayBtn);
  }

  public boolean isShowCancel() {
    return "1".equals(showCancelBtn);
  }

  public boolean isShowDelete() {
    return "1".equals(showDeleteBtn);
  }

  public boolean isShowPay() {
    return "1".equals(showPayBtn);
  }

  public boolean isShowDepositAmt() {
    return "1".equals(showDepositAmt);
  }

  public String getStorePayTip() {
    return storePayTip;
  }

  public String getTotalShipPrice() {
    return totalShipPrice;
  }

  public String getTotalPay() {
    return totalPay;
  }

  /**
   * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
   * protected Parcel constructor.
   */
  public static final Parcelable.Creator<MyOrder> CREATOR = new Parcelable.Creator<MyOrder>() {
    public MyOrder createFromParcel(Parcel source) {
      return new MyOrder(source);
    }

    public MyOrder[] newArray(int size) {
      return new MyOrder[size];
    }
  };

  /**
   * sourceTag and sourceFlag come from the caller, not from the JSON; every other field is left to
   * whatever readString or readInt returns for its key.
   */
  public MyOrder(JSONObject jsonObject, String sourceTag, String sourceFlag) {
    super();
    this.sourceTag = sourceTag;
    this.sourceFlag = sourceFlag;
    alipayFlag = readString(jsonObject, "alipayFlag");
    mergePayType = readInt(jsonObject, "mergePayType");
    totalShipPrice = readString(jsonObject, "totalShipPrice");

    // The server keys from here on are mostly all-lowercase ("orderid", "totalpay"), unlike the
    // camelCase keys above, so each key must match exactly as spelled.
    orderId = readString(jsonObject, "orderid");
    omsId = readString(jsonObject, "omsid");
    totalPay = readString(jsonObject, "totalpay");
    orderType = readString(jsonObject, "ordertype");
    orderTime = readString(jsonObject, "ordertime");
    showRebuyBtn = readString(jsonObject, "showRebuy");
    showAtHomePayBtn = readString(jsonObject, "showbtnathpay");
    showDeleteBtn = readString(jsonObject, "showbtndelete");
    showPayBtn = readString(jsonObject, "showbtnpay");
    showCancelBtn = readString(jsonObject, "showbtncancel");
    // payModeType, orderId, omsId and orderTime must be read before the supplier loop below, which
    // passes them into each MyShopOrder.
    payModeType = readString(jsonObject, "paymodetype");
    showDepositAmt = readString(jsonObject, "showdepositamt");
    showBalanceAmt = readString(jsonObject, "showbalanceamt");
    depositPayStatus = readString(jsonObject, "depositpaystatus");
    balancePayStatus = readString(jsonObject, "balancepaystatus");
    djtPayStatus = readString(jsonObject, "djtpaystatus");
    depositAmt = readString(jsonObject, "depositamt");
    balanceAmt = readString(jsonObject, "balanceamt");
    depositStartTime = readString(jsonObject, "depositstarttime");
    depositEndTime = readString(jsonObject, "depositendtime");
    balanceStartTime = readString(jsonObject, "balancestarttime");
    balanceEndTime = readString(jsonObject, "balanceendtime");
    orderTips = readString(jsonObject, "ordertips");
    ordersSendTime = readString(jsonObject, "ordersendtime");
    withJnbt = readString(jsonObject, "withJnbt");
    canShowFactoryConfirm = readString(jsonObject, "canShowFactoryConfirm");
    factoryConfirmOmsItemIds = readString(jsonObject, "factoryConfirmOmsItemIds");
    factoryConfirmItemIds = readString(jsonObject, "factoryConfirmItemIds");
    storePayTip = readString(jsonObject, "storePayTip");
    // The list is created even when "supplierlist" is absent, so such JSON yields an empty shop
    // list rather than null.
    shopOrders = new ArrayList<>();
    JSONArray supplierList = readArray(jsonObject, "supplierlist");
    if (supplierList != null) {
      for (int i = 0; i < supplierList.length(); i++) {
        // Each shop gets the parent's payModeType, orderId, omsId and orderTime so it can be used
        // on its own, and setProductCount receives the shop's index i, e.g. 0 for the first
        // supplier.
        MyShopOrder shopOrder = new MyShopOrder(readObjectAt(supplierList, i), payModeType, orderId, omsId, orderTime);
        shopOrder.setProductCount(i);
        // The factory-confirm values are passed only to shops whose type equals the ShopType
        // constant checked here or whose sx flag is "1"; other shops never receive them.
        if (MyShopOrder.ShopType.SUNING.equals(shopOrder.getShopType()) || "1".equals(shopOrder.getSxFlag())) {
          // set tms info
          shopOrder.setTmsInfo(canShowFactoryConfirm, factoryConfirmItemIds, factoryConfirmOmsItemIds);
        }
        shopOrders.add(shopOrder);
      }
    }
  }


  /**
   * 是否包含海外购的商品
   */
  public boolean hasAnyShopFlag() {
    // Stops at the first shop whose isHwg is true; an order with no shops gives false.
    for (MyShopOrder order : getShopOrders()
        ) {
      if (order.isHwg()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the action codes offered for the order, added in the fixed order 0, 1, 2, 5, 12 for the
   * pay, at-home pay, cancel, rebuy and delete flags. For example, with only "showbtnpay" and
   * "showbtndelete" equal to "1" the result is [0, 12]. With no flag set it is an empty list, not
   * null.
   */
  public ArrayList<Integer> getAvailableOperations() {

    ArrayList<Integer> operations = new ArrayList<>();

    if ("1".equals(showPayBtn)) {
      operations.add(Integer.valueOf(0));//去支付
    }
    if ("1".equals(showAtHomePayBtn)) {
      operations.add(Integer.valueOf(1));//货到付款
    }
    if ("1".equals(showCancelBtn)) {
      operations.add(Integer.valueOf(2));//取消
    }
    if ("1".equals(showRebuyBtn)) {
      operations.add(Integer.valueOf(5));//重新购买
    }
    if ("1".equals(showDeleteBtn)) {
      operations.add(Integer.valueOf(12));//删除
    }

    return operations;

  }

  /**
   * Returns 0 because no file descriptors are written into the parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Every value is written in the same order the Parcel constructor reads it back. Adding,
    // removing or reordering a field here without the same change there shifts every later read.
    dest.writeString(this.sourceTag);
    dest.writeString(this.orderId);
    dest.writeString(this.omsId);
    dest.writeString(this.totalPay);
    dest.writeString(this.orderType);
    dest.writeString(this.orderTime);
    dest.writeString(this.showDeleteBtn);
    dest.writeString(this.showPayBtn);
    dest.writeString(this.showRebuyBtn);
    dest.writeString(this.showAtHomePayBtn);
    dest.writeString(this.showCancelBtn);
    dest.writeString(this.payModeType);
    dest.writeString(this.showDepositAmt);
    dest.writeString(this.showBalanceAmt);
    dest.writeString(this.depositAmt);
    dest.writeString(this.balanceAmt);
    dest.writeString(this.depositStartTime);
    dest.writeString(this.depositEndTime);
    dest.writeString(this.balanceStartTime);
    dest.writeString(this.balanceEndTime);
    dest.writeString(this.orderTips);
    dest.writeString(this.ordersSendTime);
    dest.writeString(this.totalShipPrice);
    dest.writeString(this.depositPayStatus);
    dest.writeString(this.balancePayStatus);
    dest.writeString(this.djtPayStatus);
    dest.writeString(this.withJnbt);
    dest.writeString(this.canShowFactoryConfirm);
    dest.writeString(this.factoryConfirmOmsItemIds);
    dest.writeString(this.factoryConfirmItemIds);
    dest.writeString(this.storePayTip);
    dest.writeInt(this.mergePayType);
    dest.writeString(this.sourceFlag);
    dest.writeString(this.alipayFlag);
    dest.writeTypedList(this.shopOrders);
    // The two booleans are written as single bytes, 1 for true and 0 for false, and are read back
    // with a non-zero test.
    dest.writeByte(splitOrder ? (byte) 1 : (byte) 0);
    dest.writeByte(rebuyFlag ? (byte) 1 : (byte) 0);
    dest.writeTypedList(this.parcelShopOrders);
  }

  public boolean isSplitOrder() {
    return splitOrder;
  }

  /**
   * splitOrder and rebuyFlag are set only by the split constructor or restored from a parcel; the
   * JSON constructor leaves them false.
   */
  boolean splitOrder;

  public boolean isRebuyFlag() {
    return rebuyFlag;
  }

  boolean rebuyFlag;//重新购买标志位

  /**
   * Builds an order holding a single given shop. orderId, omsId, orderTime, payModeType and the
   * factory-confirm values come from the parameters instead of the JSON, and the remaining fields
   * are read from jsonObj with the same keys as the other constructor. "supplierlist" is not read,
   * so shopOrders holds only myShopOrder, or nothing when it is null.
   */
  public MyOrder(JSONObject jsonObj, String sourceTag, String sourceFlag, MyShopOrder myShopOrder,
                 String orderId, String omsId, String orderTime, String payModeType, String canShowFactoryConfirm,
                 String factoryConfirmOmsItemIds, String factoryConfirmItemIds, boolean splitOrder, boolean rebuyFlag) {
    super();
    this.sourceTag = sourceTag;
    this.sourceFlag = sourceFlag;
    this.alipayFlag = readString(jsonObj, "alipayFlag");
    this.mergePayType = readInt(jsonObj, "mergePayType");
    this.totalShipPrice = readString(jsonObj, "totalShipPrice");
    this.orderId = orderId;
    this.omsId = omsId;
    this.totalPay = readString(jsonObj, "totalpay");
    this.orderType = readString(jsonObj, "ordertype");
    this.orderTime = orderTime;
    this.showRebuyBtn = readString(jsonObj, "showRebuy");
    this.showAtHomePayBtn = readString(jsonObj, "showbtnathpay");
    this.showDeleteBtn = readString(jsonObj, "showbtndelete");
    this.showPayBtn = readString(jsonObj, "showbtnpay");
    this.showCancelBtn = readString(jsonObj, "showbtncancel");
    this.payModeType = payModeType;
    this.showDepositAmt = readString(jsonObj, "showdepositamt");
    this.showBalanceAmt = readString(jsonObj, "showbalanceamt");
    this.depositPayStatus = readString(jsonObj, "depositpaystatus");
    this.balancePayStatus = readString(jsonObj, "balancepaystatus");
    this.djtPayStatus = readString(jsonObj, "djtpaystatus");
    this.depositAmt = readString(jsonObj, "depositamt");
    this.balanceAmt = readString(jsonObj, "balanceamt");
    this.depositStartTime = readString(jsonObj, "depositstarttime");
    this.depositEndTime = readString(jsonObj, "depositendtime");
    this.balanceStartTime = readString(jsonObj, "balancestarttime");
    this.balanceEndTime = readString(jsonObj, "balanceendtime");
    this.orderTips = readString(jsonObj, "ordertips");
    this.ordersSendTime = readString(jsonObj, "ordersendtime");
    this.withJnbt = readString(jsonObj, "withJnbt");
    this.canShowFactoryConfirm = canShowFactoryConfirm;
    this.factoryConfirmOmsItemIds = factoryConfirmOmsItemIds;
    this.factoryConfirmItemIds = factoryConfirmItemIds;
    this.storePayTip = readString(jsonObj, "storePayTip");
    shopOrders = new ArrayList<>();
    if (myShopOrder != null) {
      shopOrders.add(myShopOrder);
    }
    this.splitOrder = splitOrder;
    this.rebuyFlag = rebuyFlag;
  }

  /**
   * Restores fields in exactly the order writeToParcel wrote them, and rebuilds the shop lists
   * through MyShopOrder.CREATOR.
   */
  protected MyOrder(Parcel in) {
    this.sourceTag = in.readString();
    this.orderId = in.readString();
    this.omsId = in.readString();
    this.totalPay = in.readString();
    this.orderType = in.readString();
    this.orderTime = in.readString();
    this.showDeleteBtn = in.readString();
    this.showPayBtn = in.readString();
    this.showRebuyBtn = in.readString();
    this.showAtHomePayBtn = in.readString();
    this.showCancelBtn = in.readString();
    this.payModeType = in.readString();
    this.showDepositAmt = in.readString();
    this.showBalanceAmt = in.readString();
    this.depositAmt = in.readString();
    this.balanceAmt = in.readString();
    this.depositStartTime = in.readString();
    this.depositEndTime = in.readString();
    this.balanceStartTime = in.readString();
    this.balanceEndTime = in.readString();
    this.orderTips = in.readString();
    this.ordersSendTime = in.readString();
    this.totalShipPrice = in.readString();
    this.depositPayStatus = in.readString();
    this.balancePayStatus = in.readString();
    this.djtPayStatus = in.readString();
    this.withJnbt = in.readString();
    this.canShowFactoryConfirm = in.readString();
    this.factoryConfirmOmsItemIds = in.readString();
    this.factoryConfirmItemIds = in.readString();
    this.storePayTip = in.readString();
    this.mergePayType = in.readInt();
    this.sourceFlag = in.readString();
    this.alipayFlag = in.readString();
    this.shopOrders = in.createTypedArrayList(MyShopOrder.CREATOR);
    this.splitOrder = in.readByte() != 0;
    this.rebuyFlag = in.readByte() != 0;
    this.parcelShopOrders = in.createTypedArrayList(MyShopOrder.CREATOR);
  }

  private List<MyShopOrder> parcelShopOrders;

}

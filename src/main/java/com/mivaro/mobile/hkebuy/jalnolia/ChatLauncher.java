/*
 * Starts screens of a dynamically loaded chat plugin. Each start method fills a DLIntent with
 * extras from a product, after-sale or shop model and hands it to launchChat, which points it at
 * the plugin's ChatActivity and launches it through DLPluginManager. startNewsList calls
 * launchPlugin directly, because launchChat would overwrite its target class.
 * isOnlineServiceEnabled reads a switch value through SwitchManager.
 */
package com.mivaro.mobile.hkebuy.jalnolia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.chat.model.AfterSaleInfo;
import com.mivaro.mobile.hkebuy.chat.model.B2CCustomParams;
import com.mivaro.mobile.hkebuy.chat.model.ChatExtraInfo;
import com.mivaro.mobile.switchs.util.SwitchManager;

public class ChatLauncher {
    /**
     * Type strings held as public static fields and assigned in the static block below.
     */
    public static String orderConsultType;
    public static String b2cThirdPartyType;
    public static String wapCustomType;


    static {
        orderConsultType = "orderconsult";
        b2cThirdPartyType = "b2cThirdParty";
        wapCustomType = "wapCustom";
    }

    public static boolean isOnlineServiceEnabled(Context context) {
        // Any switch value other than "0", including the "" default passed here, counts as
        // enabled.
        if (!"0".equals(SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue("hk_showOnlineSer", ""))) {
            return true;
        } else {
            return false;
        }
    }

    public static void startProductChat(Activity activity, B2CCustomParams b2cCustomParams) {
        if (b2cCustomParams == null)
            return;
        DLIntent mIntent = (new DLIntent());
        mIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
        mIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.ChatActivity");
        // A factory-send store is one where checkFactorySend is true and factorySendFlag is "1".
        boolean isCStore = b2cCustomParams.checkFactorySend && "1".equals(b2cCustomParams.factorySendFlag) ? true : false;
        // Shop chat is chosen when a shopCode exists and the factory check is off, or when the
        // factory check marks a factory-send store; otherwise the group-based extras are sent.
        // Example: checkFactorySend true with factorySendFlag "0" takes the group branch even when
        // shopCode is set.
        if ((!TextUtils.isEmpty(b2cCustomParams.shopCode)) && (!b2cCustomParams.checkFactorySend)) {
            mIntent.putExtra("shopCode", b2cCustomParams.shopCode);
            mIntent.putExtra("isCStore", true);
        } else if (isCStore) {
            mIntent.putExtra("shopCode", b2cCustomParams.shopCode);
            mIntent.putExtra("isCStore", true);
        } else {
            mIntent.putExtra("b2cGroupId", b2cCustomParams.b2cGroupId);
            mIntent.putExtra("isCStore", false);
            mIntent.putExtra("groupmember", b2cCustomParams.groupMember);
            mIntent.putExtra("classCode", b2cCustomParams.classCode);
            mIntent.putExtra("gId", b2cCustomParams.gId);
        }
        // These extras are sent in every branch; productUrl and productType are sent only when
        // non-empty.
        mIntent.putExtra("isSWL", b2cCustomParams.isSWL);
        if (!TextUtils.isEmpty(b2cCustomParams.productUrl)) {
            mIntent.putExtra("productUrl", b2cCustomParams.productUrl);
        }

        mIntent.putExtra("productId", b2cCustomParams.productId);
        mIntent.putExtra("comeFrompage", b2cCustomParams.comeFrompage);
        mIntent.putExtra("goodsName", b2cCustomParams.goodsName);
        mIntent.putExtra("shopName", b2cCustomParams.shopName);
        mIntent.putExtra("factorySendFlag", b2cCustomParams.factorySendFlag);
        mIntent.putExtra("goods_price", b2cCustomParams.goodsPrice);
        mIntent.putExtra("brandId", b2cCustomParams.brandId);

        if (!TextUtils.isEmpty(b2cCustomParams.productType)) {
            mIntent.putExtra("productType", b2cCustomParams.productType);
        }
        // finish is false, so the calling activity stays open.
        launchChat(activity, mIntent, false);
    }

    public static void startAfterSaleChat(Activity activity, AfterSaleInfo afterSaleinfo) {
        if (afterSaleinfo == null)
            return;
        DLIntent mIntent = (new DLIntent());
        mIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
        mIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.ChatActivity");

        // isCStore comes straight from the after-sale model rather than from the branching used
        // for product chat, and order details are added; gId is sent only when non-empty.
        mIntent.putExtra("shopCode", afterSaleinfo.shopCode);
        mIntent.putExtra("isCStore", afterSaleinfo.isCShop);
        mIntent.putExtra("isSWL", afterSaleinfo.isSWL);
        mIntent.putExtra("comeFrompage", afterSaleinfo.comeFrompage);
        mIntent.putExtra("goodsName", afterSaleinfo.goodsName);
        mIntent.putExtra("shopName", afterSaleinfo.shopName);
        mIntent.putExtra("factorySendFlag", afterSaleinfo.factorySendFlag);
        mIntent.putExtra("orderCode", afterSaleinfo.orderCode);
        mIntent.putExtra("groupmember", afterSaleinfo.groupmember);
        mIntent.putExtra("productId", afterSaleinfo.productId);
        mIntent.putExtra("order_productCode", afterSaleinfo.productCode);
        mIntent.putExtra("order_cost", afterSaleinfo.orderCost);
        mIntent.putExtra("order_datetime", afterSaleinfo.orderDatetime);
        mIntent.putExtra("order_status", afterSaleinfo.orderStatus);

        if (!TextUtils.isEmpty(afterSaleinfo.gId))
            mIntent.putExtra("gId", afterSaleinfo.gId);
        mIntent.putExtra("business", afterSaleinfo.business);
        mIntent.putExtra("saleType", afterSaleinfo.saleType);

        // activity is not null-checked here and must not be null, since launchPlugin reads its
        // application context.
        launchChat(activity, mIntent, false);
    }

    public static void startShopChat(Activity activity, ChatExtraInfo chatExtraInfo) {
        // Both arguments are checked here. reserveText carries the shop code and reserveNote the
        // shop name.
        if (chatExtraInfo == null || activity == null)
            return;
        DLIntent mIntent = (new DLIntent());
        mIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
        mIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.ChatActivity");
        mIntent.putExtra("shopCode", chatExtraInfo.reserveText);
        mIntent.putExtra("isCStore", chatExtraInfo.isCShop);
        mIntent.putExtra("comeFrompage", chatExtraInfo.comeFrompage);
        mIntent.putExtra("shopName", chatExtraInfo.reserveNote);
        launchChat(activity, mIntent, false);
    }

    public static void launchChat(Activity activity, DLIntent chatIntent, boolean finish) {
        if (chatIntent != null) {
            // FLAG_ACTIVITY_NEW_TASK is added to every chat intent.
            chatIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // Package and class are set again, so the chat always opens ChatActivity whatever
            // target the caller put on the DLIntent.
            chatIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
            chatIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.ChatActivity");
            launchPlugin(activity, chatIntent, "libcom_suning_ebuy_jalnolia.apk");
            // When finish is true, the calling activity is closed after the launch call returns.
            if (finish)
                activity.finish();
        }
    }

    public static void startNewsList(Activity activity) {
        // Built here rather than through launchChat, whose class reset would replace
        // NewsListActivity.
        DLIntent mIntent = new DLIntent();
        mIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
        mIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.NewsListActivity");
        launchPlugin(activity, mIntent, "libcom_suning_ebuy_jalnolia.apk");
    }

    private static void launchPlugin(Activity actvity, DLIntent intent, String pluginId) {
        // pluginId names the plugin apk that DLPluginManager loads; the manager is obtained from
        // the activity's application context.
        DLPluginManager.getInstance(actvity.getApplicationContext()).launchPlugin(actvity, intent, pluginId);
    }
}

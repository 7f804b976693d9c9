/*
 * Collects the int page codes and two bundle key names used by the page routing package as
 * constants in a single interface. Codes run from 1000 to 2000, most of them between 1001 and
 * 1233. None falls in the 9000 to 9011 range that PageRouter.routePage switches on, so passing any
 * of these codes to routePage takes its default branch and returns false.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

/**
 * Fields of an interface are implicitly public static final, so each value is a compile-time
 * constant that callers may inline and any implementing class can use unqualified.
 */
public interface PageConstants {

    /**
     * Bundle key that PageRouter.routePage removes from the caller's extras before copying them
     * into the plugin intent, so the target page never receives it; the removal also changes the
     * caller's own Bundle.
     */
    String AD_TYPE_CODE = "adTypeCode";

    /**
     * Stripped alongside AD_TYPE_CODE in routePage, with the same effect on the caller's Bundle.
     */
    String AD_ID = "adId";

    /**
     * 扫码支付
     */
    int BARCODE_PAY = 1000;

    /**
     * 扫码支付(TV)
     */
    int BARCODE_PAY_TV = 2000;

    /**
     * 头条
     */
    int SUNING_HEADLINES_PAGE = 1133;

    /***
     * 首页
     */
    int PAGE_HOME = 1001;

    /***
     * WAP页面
     */
    int PAGE_WAP = 1002;
    /**
     * 八个广告入口
     */
    int PAGE_EIGHT_ADVS = 1003;

    /***
     * 分类页面
     */
    int PAGE_CATEGORY = 1004;

    /***
     * 分类结果页面
     */
    int PAGE_CATEGORY_RESULT = 1005;
    /***
     * 物流信息列表
     */
    int PAGE_LOGISTICS = 1009;

    /***
     * 资讯页面
     */
    int PAGE_NEWS = 1008;

    /***
     * 商详插件页面
     */
    int PAGE_GOOD_DETAIL = 1013;

    /***
     * 团购列表插件页面
     */
    int PAGE_QUICKBUY_LIST = 1014;

    /***
     * 团购商详
     */
    int PAGE_QUICKBUY_DETAIL = 1015;
    /**
     * 云支付
     */
    int PAGE_BARCODE_PAY_CLOUD = 1016;
    /**
     * 扫码支付
     */
    int PAGE_BARCODE_PAY = 1017;
    /***
     * 超级畅销
     */
    int PAGE_SELL_WELL = 1018;
    /**
     * 叨叨频道
     */
    int PAGE_DAODAO_CHANNEL = 1072;
    /**
     * 通用个人中心
     */
    int PAGE_GENERAL_USER_CENTER = 1129;
    /***
     * 店铺插件页面
     */
    int PAGE_SHOP_HOME = 1012;
    /***
     * 附近
     */
    int PAGE_NEAR = 1011;

    /**
     * 搜索首页
     */
    int PAGE_SEARCH = 1022;
    /**
     * 搜索结果
     */
    int PAGE_SEARCH_RESULT = 1023;
    /**
     * 购物车
     */
    int PAGE_SHOPPINGCART = 1024;
    /**
     * 我的易购
     */
    int PAGE_MYEBUY = 1025;
    /**
     * 我的易付宝
     */
    int PAGE_MYYFB = 1026;
    /**
     * 代金券页面
     */
    int PAGE_MYTICKET_DISCOUNT = 1028;
    /**
     * 现金券页面
     */
    int PAGE_MYTICKET_CASH = 1029;
    /**
     * 我的订单－全部订单
     */
    int PAGE_ORDER_ALL = 1031;

    /**
     * 订单待支付
     */
    int PAGE_ORDER_WAIT_PAY = 1032;

    /**
     * 订单详情
     */
    int PAGE_ORDER_DETAIL = 1033;

    /**
     * 订单待收货
     */
    int PAGE_ORDER_WAIT_RECEIPT = 1034;
    /**
     * 物流详情信息
     */
    int PAGE_LOGISTICS_DETAIL = 1035;
    /**
     * 订单待评价
     */
    int PAGE_ORDER_WAIT_EVALUATE = 1036;

    /**
     * 退换货
     */
    int PAGE_ORDER_RETURNING = 1039;
    /**
     * 我的优惠插件
     */
    int PAGE_CPA = 1040;
    /**
     * 我的优惠插件-S奖励
     */
    int PAGE_CPA_S_REWARD = 1041;

    /**
     * 地址管理插件
     */
    int PAGE_ADDRESS_MANAGER = 1043;

    /**
     * 意见反馈
     */
    int PAGE_USER_FEEDBACK = 1044;
    /**
     * 升级
     */
    int PAGE_UPGRADE = 1045;

    /***
     * 登录界面
     */
    int PAGE_LOGON = 1052;

    /***
     * 注册界面
     */
    int PAGE_REGISTER = 1053;

    /***
     * 商品打开指定评价页面跳转码
     */
    int PAGE_GOOD_EVALUATE = 1105;

    /**
     * 海淘首页
     */
    int NEW_HAIGOU_HOME_PAGE = 1094;

    /**
     * 海淘单品详情页面
     */
    int NEW_HAIGOU_DETAIL_PAGE = 1095;

    /**
     * 海购商家主页
     */
    int NEW_HIGOU_SELLER_CENTER = 1096;

    /**
     * 关注的商品详情
     */
    int ATTENTION_DETAIL_MERCHANDISE_PAGE = 1097;

    /**
     * 打开扫码界面
     */
    int PAGE_SCAN_CODE_PAGE = 1103;

    /**
     * Carries no doc comment; at 1233 it is the largest code in the 1xxx run other than 1888 and
     * 1889, and it is declared between unrelated codes, so declaration order here says nothing
     * about value order.
     */
    int PAGE_CART4_DETAIL = 1233;
    /**
     * 优惠券详情
     */
    int PAGE_COUPON_DETIAL = 1070;

    /**
     * 待评论的订单
     */
    int PAGE_TO_BE_EVALUATED_ORDER = 1071;
    /**
     * 查看已评论
     */
    int HAS_REVIEW_DETAIL_PAGE = 1138;
    /**
     * AR Lion
     */
    int AR_LION_ACTIVITY = 1152;
    /**
     * 浏览历史
     */
    int BROWSE_HISTORY_PAGE = 1139;

    /**
     * Undocumented code 1104, one apart from PAGE_SCAN_CODE_PAGE (1103) and PAGE_GOOD_EVALUATE
     * (1105); any table or switch that maps codes must use the exact value.
     */
    int JIGU_REWARD_ADDRESS_INFO_PAGE = 1104;

    /**
     * 海淘详情
     */
    int PAGE_HAIGOU_DETAIL = 1102;

    /**
     * 预约订单
     */
    int PAGE_ORDER_RESERVE = 1068;
    /**
     * 红包活动
     */
    int RED_PACKAGE_ACTACTIVITY = 1154;
    /**
     * 门店城市页面
     */
    int STORE_CITY_ACTIVITY = 1201;

    /***
     * 物流助手消息中心
     */
    int PAGE_MSG_CENTER_LOGISTICS_ASSISTANT = 1075;
    /**
     * Undocumented; 1090 is distinct from PAGE_GOOD_DETAIL (1013), PAGE_QUICKBUY_DETAIL (1015) and
     * NEW_GOODS_DETAIL_ACTIVITY (1180), so each of these codes has to be handled on its own.
     */
    int PAGE_GOOD_DETAIL_TREATY = 1090;
    /**
     * 无tab的分类页面
     */
    int PAGE_NO_TABCATEGORY = 1089;
    /***
     * 选择渠道并跳转至客服页面
     */
    int PAGE_SELCET_CHANNEL_CUSTOM_SERVICE = 1078;// 在线客服

    /**
     * Undocumented code 1085, directly above the store codes 1083 and 1084 in value, though
     * declared before them.
     */
    int PAGE_DOUBLE_ONE_QUANQUAN = 1085;

    /**
     * 门店首页
     */
    int PAGE_STORE_HOME_PAGE = 1083;

    /**
     * 门店列表
     */
    int PAGE_STORE_LIST = 1084;
    /**
     * 钱包
     */
    int PAGE_WALLET_PAGE = 1079;
    /**
     * PPTV视频内容页面
     */
    int PPTV_VIDEO_CONTENT_PAGE = 1153;
    /**
     * 直播插件页面
     */
    int PAGE_LIVE_ACTIVITY = 1131;

    /**
     * 设置
     */
    int PAGE_SETTING = 1051;

    /**
     * Undocumented code 1111, next in value to PAGE_OTHER_USER_INFO (1110) and PAGE_SUNING_FAMILY
     * (1112).
     */
    int PAGE_CHANNAL_CREATE_TYPE = 1111;
    /**
     * 活动列表
     */
    int PAGE_ACTIVE_LIST = 1119;
    /**
     * 我的预约
     */
    int PAGE_MY_APPOINT = 1055;
    /**
     * 关于我的易购
     */
    int PAGE_ABOUT_MY_EBUY = 1113;
    /**
     * 家族
     */
    int PAGE_SUNING_FAMILY = 1112;
    /**
     * C店首页
     */
    int PAGE_C_SHOP_HOME_PAGE = 1115;
    /**
     * 通用订单列表页面
     */
    int ORDER_LIST_ACTIVITY = 1146;

    /**
     * Undocumented code 1173, the next assigned value above HOUSE_HOLD_ACTIVITY (1170); 1171 and
     * 1172 are not assigned in this interface.
     */
    int SHP_MAIN_ACTIVITY = 1173;
    /**
     * 蛋几惠专区列表页面
     */
    int PAGE_DJH_MAIN = 1109;
    /**
     * 会员信息页面
     */
    int PAGE_MEMBER_INFORMATION = 1130;
    /**
     * PPTV视频内容页面
     */
    int PPTV_VIDEO_CONTENT_ACTIVITY = 1176;
    /**
     * 好货主页
     */
    int GOOD_GOODS_MAIN_ACTIVITY = 1178;

    /**
     * 圈子内容
     */
    int PAGE_CIRCLE_CONTENT = 1107;
    /**
     * Undocumented code 1124, between PAGE_ADVISER_HOME_PAGE (1123) and PAGE_DJHPP_GOODS (1125).
     */
    int PAGE_JIGU_ACTION_PAGE = 1124;
    /**
     * 首页tab
     */
    int MAIN_HOME_TAB_PAGE = 1157;
    /**
     * 蛋几惠商品插件
     */
    int PAGE_DJHPP_GOODS = 1125;
    /**
     * 顾问列表页面
     */
    int PAGE_ADVISER_LIST = 1122;
    /**
     * 顾问主页
     */
    int PAGE_ADVISER_HOME_PAGE = 1123;

    /**
     * AR Lion首页
     */
    int PAGE_AR_LION_HOME_PAGE = 1141;

    /**
     * 聊天消息
     */
    int CHAT_MSG_ACTIVITY = 1203;

    /**
     * 优惠券中心
     */
    int COUPONS_CENTER_ACTIVITY = 1177;

    /***
     * 值得买网页
     */
    int WORTH_BUYING_WAP_PAGE = 1132;

    /**
     * 发现主页
     */
    int FIND_MAIN_ACTIVITY = 1175;

    /**
     * 邀请新人
     */
    int INVITE_NEW_ACTIVITY = 1182;
    /**
     * Undocumented code 1163, directly below PIN_GOU_MAIN_ACTIVITY (1164).
     */
    int PHONE_ACTIVITY = 1163;
    /**
     * 钱包通用H5页面
     */
    int WALLET_COMMON_H5_EBUY_ACTIVITY = 1206;
    /**
     * 秒抢分类页面
     */

    int HAND_ROB_CATE_ACTIVITY = 1167;
    /**
     * 秒抢主页
     */
    int PAGE_HAND_ROB_MAIN_PAGE = 1135;

    /**
     * 推荐详情页
     */

    int PAGE_RECOMMEND_DETAIL_PAGE = 1136;

    /**
     * Weex页面
     */
    int PAGE_WEEX = 1137;

    /**
     * 其他用户信息页面
     */
    int PAGE_OTHER_USER_INFO = 1110;
    /**
     * 品牌闪购
     */
    int FLASH_SALE_INDEX_ACTIVITY = 1183;
    /**
     * 拼购主页
     */
    int PIN_GOU_MAIN_ACTIVITY = 1164;

    /**
     * 拼购商品详情
     */
    int PIN_GOU_GOODS_DETAIL_ACTIVITY = 1165;
    /**
     * 拼购团详情
     */
    int PIN_GOU_GROUP_DETAIL_ACTIVITY = 1166;

    /**
     * 新的商品详情页
     */
    int NEW_GOODS_DETAIL_ACTIVITY = 1180;

    /**
     * 拼购订单页面
     */
    int PINBUY_ORDER_ACTIVITY = 1169;
    /**
     * 频道分类
     */
    int PAGE_CHANNEL_CATEGORY = 1190;
    /**
     * 频道搜索
     */
    int PAGE_CHANNEL_SEARCH_INPUT = 1188;
    /**
     * 频道搜索结果
     */
    int PAGE_CHANNEL_SEARCH_RESULT = 1189;
    /**
     * 频道分类结果页面
     */
    int PAGE_CHANNEL_CATEGORY_RESULT = 1191;
    /**
     * 常购清单页面
     */
    int ALWAYS_BUY_LIST_ACTIVITY = 1192;
    /**
     * DM预览页面
     */
    int DM_PREVIEW_ACTIVITY = 1151;
    /**
     * 家电
     */
    int HOUSE_HOLD_ACTIVITY = 1170;
    /**
     * 海购
     */
    int HAIGOU_MAIN_ACTIVITY_PAGE = 1156;
    /**
     * 超市主分类列表页
     */
    int SN_MARKET_CLASSIFICATION_PAGE = 1193;
    /**
     * 超市品牌分类列表页
     */
    int SN_MARKET_BRAND_PAGE = 1194;
    /**
     * 超市运营中心
     */
    int SN_MARKET_OPERATE_CENTER_PAGE = 1195;
    /**
     * 超市首页
     */
    int SN_MARKET_HOME_PAGE = 1196;
    /**
     * 超市品质生活
     */
    int SN_MARKET_QUALITY_PAGE = 1197;
    /**
     * 超市疯抢
     */
    int SN_MARKET_PANIC_BUY_PAGE = 1198;
    /**
     * 拼购推广首页
     */
    int PIN_BUY_POPULARIZE_HOME_PAGE = 1199;

    /**
     * EPA 路由页面
     */
    int EPA_ROUTING_ACTIVITY = 1200;

    /**
     * 音视频呼出页面
     */
    int AV_CALL_OUT_ACTIVITY = 1202;
    /**
     * AR加载页面
     */
    int AR_LOADING_ACTIVITY = 1204;

    /**
     * 商品图片页面
     */
    int COMMODITY_IMAGE_ACTIVITY = 1205;

    /**
     * Undocumented; 1211 belongs to the 1209–1214 group, whose members are declared out of value
     * order (1211, 1212, 1210, 1209, 1213, 1214).
     */
    int ROB_LAST_ACTIVITY = 1211;

    /**
     * 抢品牌
     */
    int ROB_BRAND_ACTIVITY = 1212;
    /**
     * 门店视频页面
     */
    int STORE_VIDEO_ACTIVITY = 1210;

    /**
     * 必抢清单主页
     */
    int BI_QIANG_LIST_MAIN_ACTIVITY = 1209;
    /**
     * 大促tab页
     */
    int BIG_PROMOTION_TAB_ACTIVITY = 1213;
/**
     * 新拼购商品详情页
     */
    int NEW_PIN_GOU_GOODS_DETAIL_ACTIVITY = 1214;
    /**
     * 品牌特卖
     */
    int FBRAND_SALE_ACTIVITY = 1186;
    /**
     * Undocumented; its value is FBRAND_SALE_ACTIVITY plus one, but it is a separate literal, so
     * changing one does not move the other.
     */
    int FBRAND_SALE_DETAIL_ACTIVITY = 1187;

    /**
     * From here to the end the constants have no doc comments and are listed by name, nearly
     * alphabetically, not by value; their values range from 1062 to 1889.
     */
    int ACTIVE_SIGN_UP_LIST_PAGE = 1134;
    /**
     * 1147 and 1148 are consecutive; the other codes with C_SHOP in their names are
     * PAGE_C_SHOP_HOME_PAGE (1115) and PAGE_C_SHOP_INFO_PAGE (1116).
     */
    int C_SHOP_ALL_GOODS = 1147;
    int C_SHOP_NEW_GOODS = 1148;
    int DI_TUI_USER_VALI_ACTIVITY = 1159;
    int FOLLOW_ACTIVITY = 1162;
    int FRESH_ACTIVITY_ACTIVITY = 1184;
    int GOODS_PROMOTION_DETAIL_ACTIVITY = 1145;
    int HWG_MAIN_ACTIVITY = 1150;
    int MSG_NOTICE_ACTIVITY = 1149;
    int MY_COLLECTION_SHOP_ACTIVITY = 1174;
    /**
     * 1888 and 1889 lie apart from every other 1xxx code here and are separate from PAGE_LOGON
     * (1052) and PAGE_REGISTER (1053).
     */
    int PAGE_BARCODE_LOGON = 1888;
    int PAGE_BARCODE_REGISTER = 1889;
    int PAGE_C_SHOP_INFO_PAGE = 1116;
    int PAGE_EPA_CHARGE = 1108;
    int PAGE_FAMOUS_SALE = 1063;
    int PAGE_GOODS_CATEGORY_PAGE = 1117;
    int PAGE_GOODS_SEARCH_PAGE = 1118;
    /**
     * 1062 is the smallest value in this block, with PAGE_FAMOUS_SALE (1063) directly above it and
     * PAGE_QU_SHOW_TOPIC_HOME_PAGE at 1069.
     */
    int PAGE_QU_SHOW_TOPIC_DETAIL = 1062;
    int PAGE_QU_SHOW_TOPIC_HOME_PAGE = 1069;
    int PAGE_SALE_PRODUCT_LIST = 1120;
    int PAGE_STORE_ACTIVE_LIST = 1126;
    /**
     * 1100 is the only assigned value between ATTENTION_DETAIL_MERCHANDISE_PAGE (1097) and
     * PAGE_HAIGOU_DETAIL (1102).
     */
    int PAGE_STORE_GET_COUPON = 1100;
    /**
     * Breaks the name ordering of this block; its value 1142 sits next to PAGE_AR_LION_HOME_PAGE
     * (1141).
     */
    int PAGE_JALNOLIA_SERVICE_CENTER = 1142;
    int RED_ENVELOPE_ACCOUNT_PAGE = 1155;
    /**
     * Last code declared; 1158 lies between MAIN_HOME_TAB_PAGE (1157) and
     * DI_TUI_USER_VALI_ACTIVITY (1159).
     */
    int STORE_COLLECTED_ACTIVITY = 1158;

}

/*
 * Holds the fixed values the home screen code shares: relative URL paths, floor and template IDs,
 * scene IDs, item counts, request IDs, switch names, lookup keys and model UIDs. Nothing is
 * computed at run time, and every field is a compile-time constant. Java therefore copies each
 * value into the classes that use it, so changing a value here needs those classes rebuilt. Some
 * groups of numbers follow their own rules, noted where each group starts, such as request IDs
 * that never repeat and model UIDs that run from 1 to 27.
 */
package com.mivaro.mobile.hkebuy.display.home.config;

/**
 * As an interface, every field below is implicitly public, static and final, so any class can read
 * one as HomeConstants.X, and an implementing class can use it unqualified.
 */
public interface HomeConstants {
     /**
      * AB_TEST and CMS_HOME_FLOOR end in a slash, so a further segment joins on without adding
      * one, e.g. AB_TEST + "x" gives "mts-web/abTest/x"; like the other relative paths here they
      * have no leading slash, so any base they are joined to must end in one.
      */
     String AB_TEST = "mts-web/abTest/";
     String CMS_HOME_FLOOR = "app/cusHome/";
     /**
      * Holds the same path text as HOME_THOUSAND_PEOPLE_SUF, but the two are separate constants,
      * so editing one leaves the other as it was.
      */
     String RECOMMEND_PALM_URL_SUF = "recommend-portal/dyBase.jsonp";
     String HOT_SORT_FLOOR_ID = "33165";

     String SPECIAL_FLOOR_URL = "api/getCityChannelData.do";

     String LES_CITY_CODE = "025";

     /**
      * 5 * 1000 is folded to the constant 5000 at compile time; the time unit depends on whichever
      * timer reads it.
      */
     int NOTICE_SWITCH_DURATION = 5 * 1000;
     /**
      * Matches the Android platform's broadcast action for network connectivity changes, so an
      * IntentFilter built with this string receives those broadcasts.
      */
     String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
     String RECOMMEND_STORE_FLOOR_ID = "33129";
     /**
      * The three floor flags are the distinct strings "1", "2" and "3"; because they are Strings,
      * matching them against text from elsewhere needs equals, not ==.
      */
     String CHANNEL_FLOOR_FLAG = "3";
     String NORMAL_FLOOR_FLAG = "1";
     String CITY_FLOOR_FLAG = "2";
     String PULL_REFRESH_FLOOR_ID = "33092";
     String SEARCH_TOP_FLOOR_ID = "33065";
     String CPM_FLOOR_ID = "33089";
     String PROMOTION_FLOOR_ID = "33083";

     String NEW_PERSON_DIALOG_FLOOR_ID = "33114";
     String NEW_YEAR_PACKETS_FLOOR_ID = "33132";
     String HOME_GUESS_LIKE_SCENE_ID = "11-50";
     /** 精品推荐 爱逛街底部 界面上滑加载为您推荐组件 场景ID */
     String HOME_A_GUESS_LIKE_SCENE_ID = "11-61";
     /**
      * Counts in this interface are kept as Strings, not ints, so a caller needing a number must
      * parse them, e.g. Integer.parseInt(HOME_A_GUESS_LIKE_COUNT) gives 50.
      */
     String HOME_A_GUESS_LIKE_COUNT = "50";
     /**智能分拣商品上限*/
     String HOME_A_SMART_SORT_COUNT = "10";
     String HOME_A_SMART_SORT_SCENE_ID = "11-52";
     String HOME_A_THEME_CLUB_FLOOR_ID = "33131";
     String HOME_A_THEME_CLUB_COUNT = "8";
     String HOME_A_BILLING_COUNT = "4";
     String HOME_A_OVERSEAS_COUNT = "1";
     String HOME_A_THEME_CLUB_SCENE_ID = "19-7";
     String HOME_A_SPECIAL_SELLING_SCENE_ID = "19-14";
     String HOME_A_PROMOTE_HORIZONTAL_SCENE_ID = "19-11";
     String HOME_A_BILLING_SCENE_ID = "19-19";
     String HOME_A_OVERSEAS_SCENE_ID = "16-66";

     String HOME_A_PROMOTE_FLOOR_SCENE_ID = "16-48";
     /** 超市scene id */
     String SUPER_MARKET_SCENE_ID = "10-61";
     /** 家电scene id */
     String HOME_APPLIANCES_SCENE_ID = "10-62";
     /** 母婴scene id */
     String BABY_SCENE_ID = "10-69";
     /** 热销榜scene id */
     String CHART_SCENE_ID = "6-64";
     /** 精选品牌日*/
     String BRAN_DAY_ACTIVITY_ID = "brand_day_activity_id";
     String BRAN_DAY_LAST_TIME = "brand_day_last_time";
     /** 首发首秒*/
     String BRAN_DAY_ACTIVITY_ID_2 = "brand_day_activity_id_2";
     String BRAN_DAY_LAST_TIME_2 = "brand_day_last_time_2";

     /** 猜你喜欢滑滑引导是否显示 */
     String GUESS_LIKE_GUIDE_IS_SHOW = "likeGuideShow";

     /**
      * Every int request ID in this interface is distinct and lies between 1091637521 and
      * 1091637575, so code matching on them can tell each apart; not every number in that band is
      * taken, and a new ID must avoid all the values already used.
      */
     int GET_CMS_SERVER_TIME_REQUEST_ID = 1091637525;
     int GET_CITY_FLOOR_REQUEST_ID = 1091637521;

     int TIPS_REFRESH_ID = 1091637555;
     int GET_HTTPSCONFIG_REQUEST_ID = 1091637553;
     int GET_AB_TEST_ID = 1091637549;

     int TASK_DEF_HINT = 1091637539;

     int GET_CMS_HOME_FLOOR_REQUEST_ID = 1091637533;

     int GET_CMS_FLOOR_TEST_ID = 1091637557;

     int GALLERY_REFRESH_MESSAGE_ID = 1091637556;
     int GET_CMS_FLOOR_AND_PALM_REQUEST_ID = 1091637559;

     int GET_CMP_AD_REQUEST_ID = 1091637537;
     /** 监听当前是否允许任性光标 */
     int GET_SELF_WILLED_STATE = 1091637536;
     int GET_PALM_ROB_COUNT_DOWN_REQUEST_ID = 1091637535;
     int GET_PRODUCT_PRICE_LIST_REQUEST_ID = 1091637534;
     int GET_MIAO_SHA_REQUEST_ID = 1091637526;
     int GET_NGINX_HOME_VERSION_REQUEST_ID = 1091637532;
     int GET_SWITCH_REQUEST_ID = 1091637531;
     int GET_NG_SPECIAL_HOME_FLOOR_REQUEST_ID = 1091637529;
     int GET_NG_HOME_RECOMMEND_FLOOR_REQUEST_ID = 1091637530;
     int GET_NG_THOUSANDS_OF_PEOPLE_REQUEST_ID = 1091637558;
     int GET_HOT_MARKET_REQUEST_ID = 1091637561;
     int GET_REC_PALM_REQUEST_ID = 1091637560;
     /**
      * Named for a failure, but its value comes from the same band as the request IDs around it,
      * so it must stay distinct from them too.
      */
     int HOME_B_ENTRANCE_ICON_REQUEST_FAILED = 1091637562;
     int HOME_A_O2O_REQUEST_ID = 1091637565;
     int HOME_A_LIKE_OLD_REQUEST_ID = 1091637563;
     int HOME_A_LIKE_NEW_REQUEST_ID = 1091637564;
     int HOME_DIRECT_SEED_REQUEST_ID = 1091637566;
     int HOME_NEWPERSON_LOGINED_REQUEST_ID = 1091637567;
     int HOME_NEWPERSON_UNLOGIN_REQUEST_ID = 1091637568;
     int GET_SPECIAL_SELLING_REQUEST_ID = 1091637570;
     int GET_PROMOTE_HORIZONTAL_REQUEST_ID = 1091637571;
     int GET_GAME_FREE_COUPON_REQUEST_ID = 1091637573;
     int GET_GAME_CHECK_LEVEL_REQUEST_ID = 1091637572;
     int GET_GAME_CHECK_LEVEL_REQUEST_ID_2 = 1091637574;
     int GET_HOME_A_PROMOTION_FLOOR_REQUEST_ID = 1091637575;
     /**获取cms时间*/
     int GET_CMS_SERVER_TIME_2_REQUEST_ID = 1091637569;

     String HOME_FLOOR_PALM_URL_SUF = "api/getZsHomeData.do";
     /**
      * The values end in _7 through _16 in order, while the names end in 1, 3, 4, 5, 6, 7, 9, 10,
      * 11 and 18, so neither number can be worked out from the other, e.g. HOT_MARKET_SCENE_ID_9
      * holds "18-107_13"; pick these by name.
      */
     String HOT_MARKET_SCENE_ID_1 = "18-107_7";
     String HOT_MARKET_SCENE_ID_3 = "18-107_8";
     String HOT_MARKET_SCENE_ID_4 = "18-107_9";
     String HOT_MARKET_SCENE_ID_5 = "18-107_10";
     String HOT_MARKET_SCENE_ID_6 = "18-107_11";
     String HOT_MARKET_SCENE_ID_7 = "18-107_12";
     String HOT_MARKET_SCENE_ID_9 = "18-107_13";
     String HOT_MARKET_SCENE_ID_10 = "18-107_14";
     String HOT_MARKET_SCENE_ID_11 = "18-107_15";
     String HOT_MARKET_SCENE_ID_18 = "18-107_16";
     String HOTMARKET_URL_SUF = "api/getHotMarket.do";
     /**
      * Is the shared prefix of every HOT_MARKET_SCENE_ID_* value, each of which is this string
      * plus an underscore and a number.
      */
     String HOME_A_HOT_MARKET_SCENE_ID = "18-107";
     String HOME_A_REC_STORE_COUNT = "4";
     String HOME_A_REC_STORE_SCENE_ID = "18-7";
     String HOME_A_RECOMMEND_ON_SALE_SCENE_ID = "18-96";
     String HOME_A_RECOMMEND_ON_SALE_COUNT = "12";
     /**
      * Ends with "id=", so an ID is concatenated straight onto it, e.g. appending "123" gives
      * "huichangrec.html?id=123"; the result is still a relative path.
      */
     String HOME_THEME_CLUB_PAGE_URL_SUF = "huichangrec.html?id=";
     String HOME_THOUSAND_PEOPLE_SUF = "recommend-portal/dyBase.jsonp";
     String HOME_THOUSAND_PEOPLE_TOW_SUF = "api/recHome.do";
     String PALM_SERVER_TIME_URL = "api/ct.do";
     /** 海外购坑位Id */
     String OVERSEAS = "104";
     String HOME_A_NG_THOUSAND_REC_URL_SUF = "api/getNewShjCsh.do";
     String GOODS_CHANNEL_ID = "10-55";

     String TICKET_CENTER_SCENE_ID = "19-17";
     /**生鲜1小时达热门推荐坑位Id*/
     String HOME_A_ROB_PALM_SCENE_ID = "1-77";
     /** 首页消息好物播放Tips坑位Id */
     String TIPS_CHANNEL_ID = "10-59";
     /** 超级APP大趴直播和回看坑位Id */
     String BIG_PARTY_CHANNEL_ID = "10-58";

     String HOME_ADN_HANDGRAB_SWITCH_NAME="Qmoblie";
     /** 首页排行榜 */
     String TEMPLATE_33130 = "33130";
     /** 默认弹层 */
     String TEMPLATE_33115 = "33115";
     /** 暂无数据坑位 */
     String TEMPLATE_33155 = "33155";
     /** 爱逛街三行商品htl的推荐TEMPLATEID */
     String TEMPLATE_33123 = "33123";
     /** 爱逛街强弹层TEMPLATEID */
     String TEMPLATE_33122 = "33122";
     /** 双活动入口 */
     String TEMPLATE_33124 = "33124";
     /** 三活动入口 */
     String TEMPLATE_33125 = "33125";
     /** 搜索 */
     String TEMPLATE_33146 = "33146";
     /** banner带图标 */
     String TEMPLATE_33144 = "33144";
     /** 多商品 */
     String TEMPLATE_33145 = "33145";
     /** 优惠券 */
     String TEMPLATE_33157 = "33157";
     /** 倒计时限时抢 */
     String TEMPLATE_33158 = "33158";
     /** 社区瀑布流 */
     String TEMPLATE_33159 = "33159";
     /** 轮播热门话题 */
     String TEMPLATE_33160 = "33160";
     /** 内容成图模版 */
     String TEMPLATE_33164 = "33164";
     /** 优惠券/叠加优惠商品 */
     String TEMPLATE_33162 = "33162";
     /** 直播回看 */
     String TEMPLATE_ID_33166 = "33166";
     /** 领券中心 */
     String TEMPLATE_ID_33168 = "33168";
     /** 领券中心-banner */
     String TEMPLATE_ID_33169 = "33169";
     /** 芭芭农场 */
     String TEMPLATE_ID_33175 = "33175";
     /** 给朋友转发一次 */
     String TEMPLATE_ID_33176 = "33176";
     /** 给朋友转发一次抽奖 */
     String TEMPLATE_ID_33177 = "33177";
     /** 邀请海购APP 拿朴朴水果免费领 */
     String TEMPLATE_ID_33180 = "33180";
     /** 领取消息力航物品免费领 */
     String TEMPLATE_ID_33181 = "33181";
     /** POST投票 AND实时互动*/
     String TEMPLATE_ID_33126 = "33126";
     String TEMPLATE_ID_33153 = "33153";
     String TEMPLATE_ID_33172 = "33172";
     /** 超级红包 */
     String TEMPLATE_ID_33179 = "33179";
     /** 报名提醒模块*/
     String TEMPLATE_ID_33156 = "33156";

     String FLOATING_CAN_DRAG_FLOOR_ID = "33818";
     String EIGHT_WITH_VERSION = "33120";
     String HOME_PALM_A_B_SWITCH = "homerecom";

     String SWITCH_IS_NEED_PUSH = "hk_isNeedPush";//是否开启push
     String SWITCH_IS_NEED_UMENG_PUSH = "hk_isNeedUMengPush";//是否开启友盟push
     String SWITCH_IS_NEED_HUAWEI_PUSH = "hk_isNeedHuaWeiPush";//是否开启华为 push
     String SP_CATEGORY_HAI_GOU_IS_SHOW = "sp_haigou_isshow";
     String SP_IS_SHOW_TAB_SEARCH = "sp_isshowtabsearch";
     String SP_IS_SHOW1212 = "sp_isshow1212";
     String SP_WEATHERVERSION = "sp_weatherversion";
     String SP_WEATHERVERSION_GOODSTAIL = "sp_weatherversion_goodsdetail";
     String SP_SERVER_TIME_OFFSET = "sp_server_time_offset";
     String SP_V6 = "sp_v6";
     /** 千人千面 */
     long THOUSAND_OF_PEOPLE_MODELS_UID = 17;
     /** 精品推荐 */
     long THEME_CLUB_MODELS_UID = 16;
     /** 店铺商品 */
     long PRODUCT_MODELS_UID = 11;
     /** 进店利益点 */
     long PROMOTE_HORIZONTAL_MODELS_UID = 12;
     /**
      * Together with the other *_MODELS_UID and *_MODEL_UID longs in this interface, these 27
      * values cover 1 through 27 with no gap and no repeat, so the next one that must stay
      * distinct would be 28.
      */
     long SPECIAL_SELLING_MODELS_UID = 14;
     long STORE_MODELS_UID = 15;
     long TIPS_MODELS_UID = 18;
     long BILL_MODELS_UID = 20;
     /** 精英荐品 */
     long DOYEN_MODELS_UID = 21;
     /** 广告图 */
     long ADVERTORIAL_MODELS_UID = 19;
     /**
     * 优化CMS接口 首页排序 爱逛街-好店 猜您喜欢 商品
     */
     long HOME_MODELS_CONTENT_UID = 2;
     /**
     * 优化CMS接口 首页排序 爱逛街-好店 猜您喜欢 商品
     */
     long HOME_B_GUESS_LIKE_MODELS_UID = 22;
     /**
     * 优化CMS接口 首页排序 爱逛街-好店 商品
     */
     long HOME_B_PRODUCT_MODELS_UID = 23;
     /**
     * 优化CMS接口 首页排序 爱逛街-好店
     */
     long HOME_B_STORE_MODELS_UID = 24;
     /**
     * 优化CMS接口 首页排序 爱逛街
     */
     long HOME_B_MODEL_CONTENT_MODELS_UID = 25;

     long HOME_B_MODEL_UID = 26;
     long HOME_B_PRODUCT_MODEL_UID = 27;
     /**
     * 优化CMS接口 首页排序 猜您喜欢
     */
     long GUESS_LIKE_MODELS_UID = 5;
     long HOME_MODELS_UID = 1;
     long HOME_RECOMMEND_MODELS_UID = 7;
     /**
     * CPM
     */
     long CPM_MODELS_UID = 3;
     /**
     * DIRECT_SEED
     */
     long DIRECT_SEED_MODELS_UID = 4;
     /**
     * NG_RECOMMEND_FLOOR
     */
     String NG_RECOMMEND_FLOOR_URL_SUF = "api/getRecSmartQinD.do";
     /** 通知 */
     long HOME_NOTICE_MODELS_UID = 6;

     String TAB_FLOOR_NEW_ID = "33107";
     /**"老楼层id为33081
      老的城市频道，通过33081来获取"*/
     String TAB_FLOOR_ID = "33081";
     String AHTTPSON = "AhttpsOn";
     /** 飘红抢
      33090（新）
      33070（老）*/
     String SELF_WILLED_FLOOR = "33090";
     /** 首页要根据这个值来判断新旧人 */
     String NEW_PALM_FLOOR_ID = "33070";
     /** 飘红抢 */
     long PALM_ROB_FLOOR_MODELS_UID = 8;
     long PALM_ROB_MODELS_UID = 9;
     long PRICE_MODELS_UID = 10;
     /**
     * 秒杀
     */
     long PROMOTION_FLOOR_MODELS_UID = 13;
     /**
     * 首页数据
     */
     String HOME_FLOORS = "homefloors";
     /**
      * The keys from here to the end are plain strings; renaming one means anything looked up by
      * the old text no longer matches.
      */
     String SP_HOME_AB_TEST = "shouye";
     String SP_SIJI_AB_TEST = "sijiye";
     String SP_HWG_AB_TEST = "hwgABTest";
     String SP_FOR_HOME_DRAG_FLOOR_SHOW = "home_drag_floor_the_same_day";
     String SP_FOR_HOME_LIST_VIEW_AUTO_DOWN = "home_act_the_same_day";
     String SP_SWITCH_CONFIG_VERSION = "sp_switchconfigversion";
     String SP_SMART_FLOOR = "sp_smartfloor";
     String SP_ABTESTVERSION = "sp_abtestversion";
     String SP_HTTPS_BLACKLIST = "hk_https_blacklist";

     String PALM_FLOORS_HISTORY = "palm_floors_data";
     String SP_MP_AB_TEST = "mpABTest";
     String SP_HKHOME_CMS = "hk_cms_listInfo";
     String SP_CITY_FLOORS = "sp_city_floors";
     String SP_CHANNEL_FLOORS = "sp_channel_floors";
     String SP_COMMODITY_AB_TEST = "commdityAB";
     String SP_GOSHOP_AB_TEST = "goshopAB";
     String SP_HOME_PALM_PAGE_CODE = "home_sp_palm_1135";
     String SP_HOME_GOODS_PAGE_CODE = "home_sp_goods_1178";
     /** 超级APP大趴直播和回看PageCode */
     String SP_HOME_BIG_PARTY_PAGE_CODE = "home_sp_big_party_1109";
     /** 性别*/
     String SP_HOME_GENDER = "sp_gender";
     String SP_HOT_MARKET_REC_DATA = "super_market_rec_data";

     /**是否开启Gif*/
     String SP_HOME_GIF_SWITCH = "sp_AndroidGifSwitch";

}

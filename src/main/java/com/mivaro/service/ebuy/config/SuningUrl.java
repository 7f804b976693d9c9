/*
 * Holds one global, mutable table of service base addresses and switches every entry at once to
 * one of four environments. A caller runs an initEnvironment overload. On empty input it returns
 * at once; otherwise it stores the environment name, and optionally the mSecondHost flag, then
 * calls one of the four private init methods, which overwrite the public static fields in place.
 * Other code reads the fields directly when it needs them, so the values it sees depend on the
 * last init call that completed. An init method assigns only the fields it lists, and any field it
 * skips keeps its initializer value or the value from an earlier call.
 */
package com.mivaro.service.ebuy.config;

import android.text.TextUtils;

/**
 * Has no instance state: every member is static, so a single copy of the table is shared by all
 * code that reads it, and a change made by one initEnvironment call is seen everywhere afterwards.
 */
public class SuningUrl {

    /**
     * Chooses between two host pairs for HK_SHOP_M_SUNING_COM and HK_HKSUNING_COM, but only inside
     * initPrdUrl; the other three init methods never read it. Only the two-argument
     * initEnvironment writes it. It defaults to false, and the one-argument overload leaves it as
     * it was, so a flag set by an earlier two-argument call still applies to a later one-argument
     * call that ends in prd.
     */
    public static boolean mSecondHost;

    /**
     * Starts as "prd" before any address is assigned, so reading it alone does not show that
     * initialization has run. After a non-empty initEnvironment call it holds "pre", "sit" or
     * "prexg" when the argument matched one of those exactly, and "prd" for any other string;
     * "PRE" and "qa" both end as "prd". A null or empty argument leaves it untouched.
     */
    public static String ENVIRONMENT = "prd";
    /**
     * This and the other host fields keep their initializer value until an init method assigns
     * them. Most assigned values end in a slash, so a caller can append a relative path directly.
     */
    public static String HX_SUNING_COM = "";
    public static String SERVE_M_SUNING_COM = "";
    public static String M_HCP_SUNING_COM = "";
    public static String PAYPASSPORT_SUNING_COM = "";
    public static String PASSPORT_SUNING_COM = "";
    public static String CART_M_SUNING_COM = "";
    public static String CART2_SUNING_COM = "";
    public static String AQ_SUNING_COM = "";
    public static String API_M_SUNING_COM = "";
    public static String VCS_SUNING_COM = "";
    public static String PRODUCT_M_SUNING_COM = "";
    public static String PRODUCT_SUNING_COM_RXG = "";
    public static String YUSHOU_SUNING_COM = "";
    public static String TUIJIAN_SUNING_COM = "";
    public static String WWW_SUNING_COM = "";
    public static String ZONE_SUNING_COM = "";
    public static String SNCFC_SUNING_COM = "";
    public static String CDOSS_SUNING_COM = "";
    public static String REVIEW_SUNING_COM = "";
    public static String M_SUNING_COM = "";
    public static String MOIS_SUNING_COM = "";
    public static String SHOP_M_SUNING_COM = "";
    public static String SMA_SUNING_COM = "";
    public static String SEARCH_SUNING_COM = "";
    public static String DS_SUNING_CN = "";
    public static String TH_SUNING_COM = "";
    public static String SALE_M_SUNING_COM = "";
    public static String CMS_API_SUNING_COM = "";
    public static String LIB_SUNING_COM = "";
    public static String MEMBER_SUNING_COM = "";
    public static String SHOPPING_SUNING_COM = "";
    public static String RES_M_SUNING_COM = "";
    public static String ASSSS_SUNING_COM = "";
    public static String M_PAI_SUNING_COM = "";
    public static String SHP_SUNING_COM = "";
    public static String CAIPIAO_SUNING_COM = "";
    public static String SSL_SUNING_COM = "";
    public static String SHOW_M_SUNING_COM = "";
    public static String ICPS_SUNING_COM = "";
    public static String JU_M_SUNING_COM = "";
    public static String MPAY_SUNING_COM = "";
    public static String CPSS_SUNING_COM = "";
    public static String CART_SUNING_COM = "";
    public static String VIP_SUNING_COM = "";
    /**
     * Unlike the other host fields it has a non-empty initializer, using the http scheme. All four
     * init methods overwrite it, and prd switches it to https, so a copy read before init keeps
     * the older string.
     */
    public static String IMAGE_SUNING_CN = "http://image.suning.cn/";
    public static String TALK_SUNING_COM = "";
    public static String TRACE_SUNING_COM = "";
    public static String SNBOOK_SUNING_COM = "";
    /**
     * In prd and prexg it gets the same value as IMAGE_SUNING_CN; in pre and sit the two differ.
     */
    public static String IMAGE_SUNING_CN_EVA = "";
    public static String REG_SUNING_COM = "";
    public static String FAVORITE_SUNING_COM = "";
    public static String T_SUNING_CN = "";
    public static String QUAN_SUNING_COM = "";
    public static String REVIEW_LOADIMAGE_SUNING_COM = "";
    /**
     * In prd it shares the value of MPAY_SUNING_COM_HTTPS. In pre, prexg and sit it uses the http
     * scheme while its partner uses https. In prexg it also names a different host from its
     * partner, so the name suffix does not predict the scheme or the host.
     */
    public static String MPAY_SUNING_COM_PRD_HTTPS = "";
    /**
     * Uses the https scheme in all four environments.
     */
    public static String MPAY_SUNING_COM_HTTPS = "";
    public static String S_SUNING_COM = "";
    public static String MFS_SUNING_COM = "";
    public static String RXF_SUNING_COM = "";
    public static String REC_SUNING_COM = "";
    public static String MY_SUNING_COM = "";
    public static String MY_API_SUNING_COM = "";
    public static String NMQS_SUNING_COM = "";
    /**
     * Unlike the host fields, this holds a complete endpoint, including the path and file name, so
     * callers use it as is rather than appending to it. Pre, prexg and sit all give it the same
     * value.
     */
    public static String mDetectUrl = "";
    public static String MESSAGE_SUNING_COM = "";
    public static String F_M_SUNING_COM = "";
    public static String PAS_SUNING_COM = "";
    public static String IPSERVICE_SUNING_COM = "";
    public static String VFAST_SUNING_COM = "";
    /**
     * Paired with VFAST_SUNING_COM. In prd both get the same https value. In pre and sit the two
     * name one host with different schemes. In prexg they name the same host as M_SUNING_COM.
     */
    public static String HTTP_VFAST_SUNING_COM = "";
    public static String ORDER_SUNING_COM = "";
    public static String LUCKY_SUNING_COM = "";
    public static String C_M_SUNING_COM = "";
    public static String GWSMEM_SUNING_COM = "";
    public static String PRODUCT_SUNING_COM = "";
    public static String FCT_SUNING_COM = "";
    public static String ZC_M_SUNING_COM = "";
    public static String ACT_SUNING_COM = "";
    public static String M_ZC_SUNING_COM = "";
    public static String SHOPSEARCH_SUNING_COM = "";
    public static String PCSS_LABELSUNING_CN = "";
    public static String MPCS_SUNING_COM = "";
    public static String API_CLOUDPLAY_PPTV_COM = "";
    public static String JUA_SUNING_COM = "";
    public static String CONTACTS_SUNING_COM = "";
    public static String HBH5_SUNING_COM = "";
    public static String FIAPP_SUNING_COM = "";
    /**
     * Every init method gives it the same value as PIN_M_SUNING_COM, so the two fields stay equal
     * in all four environments.
     */
    public static String PIN_BUY_URL = "";
    public static String AIS_SUNING_COM = "";
    public static String JU_SUNING_COM = "";
    public static String SIGN_SUNING_COM = "";
    public static String PAI_SUNING_COM = "";
    public static String HQ_SUNING_COM = "";
    public static String APPAPI_SUNING_COM = "";
    public static String MRS_SUNING_COM = "";
    public static String SALE_SUNING_COM = "";
    public static String RES_SUNING_CN = "";
    public static String PIC_SUNING_COM = "";
    public static String PIN_M_SUNING_COM = "";
    public static String TEMAI_M_SUNING_COM = "";
    public static String YZDH_SUNING_COM = "";
    public static String FAST_SUNING_COM = "";
    public static String SOLP_SUNING_COM = "";
    public static String TSS_SUNING_COM = "";
    public static String SLV_SUNING_COM = "";
    public static String EBUY_SUNING_COM = "";
    public static String RDSY_SUNING_COM = "";
    public static String KA_M_SUNING_COM = "";
    public static String M1_SUNING_COM = "";
    public static String CUXIAO_SUNING_COM = "";
    public static String GUANG_SUNING_COM = "";
    public static String SLDES_SUNING_COM = "";
    public static String SNTM_SUNING_COM = "";
    public static String SNTM_M_SUNING_COM = "";
    public static String UED_SUNING_COM = "";
    /**
     * In prd its value depends on mSecondHost; in pre, prexg and sit it shares its value with
     * WWW_HKSUNING_COM.
     */
    public static String HK_HKSUNING_COM = "";
    public static String HK_SHOP_M_SUNING_COM = "";
    public static String WWW_HKSUNING_COM = "";
    public static String NEW_MEM_SUNING_COM = "";
    public static String SVC_PPTVYUN_COM = "";
    public static String DTS_SUNING_COM = "";

    /**
     * Selects the environment without touching mSecondHost. A null or empty name returns before
     * any assignment and keeps the current table. Otherwise the name is stored and one init method
     * rewrites the fields. Matching is exact and case-sensitive: "sit" calls initSitUrl, while
     * "SIT" falls through to prd. Calling it again with the same name assigns the same values
     * again.
     */
    public static void initEnvironment(String environment) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both skip every
        // assignment, including the prd fallback below. A string holding only a space is not empty
        // and ends in prd.
        if (TextUtils.isEmpty(environment)) {
            return;
        }
        // Stored before the branch so that the later tests, which read ENVIRONMENT instead of the
        // parameter, compare the same string; the fallback branch then overwrites it.
        ENVIRONMENT = environment;
        if (environment.equals("pre")) {
            initPreUrl();
        } else if (ENVIRONMENT.equals("sit")) {
            initSitUrl();
        } else if (ENVIRONMENT.equals("prexg")) {
            initPreXgUrl();
        } else {
            // Any unrecognized name is normalized here so that ENVIRONMENT never keeps a value no
            // init method handled. For example, "dev" is first stored and then replaced by "prd"
            // before initPrdUrl runs.
            ENVIRONMENT = "prd";
            initPrdUrl();
        }
    }

    /**
     * Does the same dispatch as the one-argument overload but also records secondHost. A null or
     * empty name returns before mSecondHost is written, so the flag passed with it is dropped.
     * initEnvironment("prd", true) sets the flag, and initPrdUrl then picks the alternate HK pair.
     * initEnvironment("sit", true) also stores true, but initSitUrl ignores it, so the stored flag
     * only takes effect at a later prd initialization.
     */
    public static void initEnvironment(String environment, boolean secondHost) {
        if (TextUtils.isEmpty(environment)) {
            return;
        }
        ENVIRONMENT = environment;
        // Must come before the dispatch because initPrdUrl reads mSecondHost while it runs; if it
        // were set afterwards, the HK fields would be built from the previous flag.
        mSecondHost = secondHost;
        if (environment.equals("pre")) {
            initPreUrl();
        } else if (ENVIRONMENT.equals("sit")) {
            initSitUrl();
        } else if (ENVIRONMENT.equals("prexg")) {
            initPreXgUrl();
        } else {
            // Same fallback as the one-argument overload; the flag is already stored, so
            // initPrdUrl sees it.
            ENVIRONMENT = "prd";
            initPrdUrl();
        }
    }

    /**
     * Assigns the production set, every value using https. It runs for "prd" and for any unmatched
     * non-empty name. It leaves CART_M_SUNING_COM, CART2_SUNING_COM, ZONE_SUNING_COM,
     * CAIPIAO_SUNING_COM, TALK_SUNING_COM, S_SUNING_COM and GWSMEM_SUNING_COM unassigned. After a
     * switch here from another environment those fields keep that environment's values; on a first
     * call they keep their initializers.
     */
    private static void initPrdUrl() {
        // The assignments are independent of one another, so their order does not matter; the one
        // dependency is that the mSecondHost branch further down must see the flag the caller
        // stored.
        HX_SUNING_COM = "https://hx.mivaro.com/";
        SERVE_M_SUNING_COM = "https://serve.m.mivaro.com/";
        M_HCP_SUNING_COM = "https://hcp.m.mivaro.com/";
        PAYPASSPORT_SUNING_COM = "https://paypassport.mivaro.com/";
        PASSPORT_SUNING_COM = "https://passport.mivaro.com/";
        AQ_SUNING_COM = "https://aq.mivaro.com/";
        API_M_SUNING_COM = "https://api.m.mivaro.com/";
        VCS_SUNING_COM = "https://vcs.mivaro.com/";
        PRODUCT_M_SUNING_COM = "https://product.m.mivaro.com/";
        // Shares the value of PRODUCT_M_SUNING_COM here and in pre, but the two fields differ in
        // prexg and sit, so code must not treat them as aliases.
        PRODUCT_SUNING_COM_RXG = "https://product.m.mivaro.com/";
        YUSHOU_SUNING_COM = "https://yushou.mivaro.com/";
        TUIJIAN_SUNING_COM = "https://tuijian.mivaro.com/";
        WWW_SUNING_COM = "https://www.mivaro.com/";
        SNCFC_SUNING_COM = "https://sncfc.mivaro.com/";
        CDOSS_SUNING_COM = "https://cdoss.mivaro.com/";
        REVIEW_SUNING_COM = "https://reviewhkapi.mivaro.com/";
        M_SUNING_COM = "https://m.mivaro.com/";
        MOIS_SUNING_COM = "https://mois.mivaro.com/";
        SHOP_M_SUNING_COM = "https://shop.m.mivaro.com/app/";
        SMA_SUNING_COM = "https://sma.mivaro.com/";
        SEARCH_SUNING_COM = "https://search.mivaro.com/";
        DS_SUNING_CN = "https://ds.suning.cn/";
        TH_SUNING_COM = "https://th.mivaro.com/";
        SALE_M_SUNING_COM = "https://sale.m.mivaro.com/";
        // CMS_API_SUNING_COM and LIB_SUNING_COM get the same value in every environment.
        CMS_API_SUNING_COM = "https://libhk.mivaro.com/";
        LIB_SUNING_COM = "https://libhk.mivaro.com/";
        MEMBER_SUNING_COM = "https://member.mivaro.com/";
        SHOPPING_SUNING_COM = "https://shoppinghkapi.mivaro.com/";
        RES_M_SUNING_COM = "https://res.m.mivaro.com/";
        ASSSS_SUNING_COM = "https://assss.mivaro.com/";
        M_PAI_SUNING_COM = "https://m.pai.mivaro.com/";
        SHP_SUNING_COM = "https://2.mivaro.com/";
        SSL_SUNING_COM = "https://ssl.mivaro.com/";
        SHOW_M_SUNING_COM = "https://show.m.mivaro.com/";
        ICPS_SUNING_COM = "https://icps.mivaro.com/";
        JU_M_SUNING_COM = "https://ju.m.mivaro.com/";
        MPAY_SUNING_COM = "https://mpay.mivaro.com/";
        SSL_SUNING_COM = "https://ssl.mivaro.com/";
        CART_SUNING_COM = "https://cart.mivaro.com/";
        VIP_SUNING_COM = "https://vip.mivaro.com/";
        IMAGE_SUNING_CN = "https://image.suning.cn/";
        TRACE_SUNING_COM = "https://trace.mivaro.com/";
        SNBOOK_SUNING_COM = "https://snbook.mivaro.com/";
        IMAGE_SUNING_CN_EVA = "https://image.suning.cn/";
        REG_SUNING_COM = "https://reg.mivaro.com/";
        T_SUNING_CN = "https://t.suning.cn/";
        QUAN_SUNING_COM = "https://quanhkapi.mivaro.com/";
        REVIEW_LOADIMAGE_SUNING_COM = "https://reviewimage.mivaro.com/";
        // MPAY_SUNING_COM and both MPAY https fields get the same value in prd.
        MPAY_SUNING_COM_HTTPS = "https://mpay.mivaro.com/";
        MPAY_SUNING_COM_PRD_HTTPS = "https://mpay.mivaro.com/";
        MFS_SUNING_COM = "https://mfs.mivaro.com/";
        RXF_SUNING_COM = "https://rxf.mivaro.com/";
        REC_SUNING_COM = "https://rec.mivaro.com/";
        CPSS_SUNING_COM = "https://cpss.mivaro.com/";
        // Here MY_SUNING_COM and MY_API_SUNING_COM name different hosts, while pre, prexg and sit
        // give both the same value.
        MY_SUNING_COM = "https://myhk.mivaro.com/";
        MY_API_SUNING_COM = "https://myapi.mivaro.com/";
        mDetectUrl = "https://dt.mivaro.com/detect/dt/mobileToken.json";
        MESSAGE_SUNING_COM = "https://message.mivaro.com/";
        F_M_SUNING_COM = "https://f.m.mivaro.com/";
        PAS_SUNING_COM = "https://pashkapi.mivaro.com/";
        IPSERVICE_SUNING_COM = "https://ipservice.mivaro.com/";
        VFAST_SUNING_COM = "https://vfast.mivaro.com/";
        HTTP_VFAST_SUNING_COM = "https://vfast.mivaro.com/";
        ORDER_SUNING_COM = "https://orderhkapi.mivaro.com/";
        PCSS_LABELSUNING_CN = "https://pcsslabel.suning.cn/";
        LUCKY_SUNING_COM = "https://lucky.mivaro.com/";
        C_M_SUNING_COM = "https://c.m.mivaro.com/";
        PRODUCT_SUNING_COM = "https://product.hksuning.com/";
        FCT_SUNING_COM = "https://fct.mivaro.com/";
        ACT_SUNING_COM = "https://act.mivaro.com/";
        M_ZC_SUNING_COM = "https://m.zc.mivaro.com/";
        SHOPSEARCH_SUNING_COM = "https://shopsearch.mivaro.com/";
        MPCS_SUNING_COM = "https://mpcs.mivaro.com/";
        API_CLOUDPLAY_PPTV_COM = "https://api.cloudplay.pptv.com/";
        NMQS_SUNING_COM = "https://nmqshk.mivaro.com/";
        JUA_SUNING_COM = "https://jua.mivaro.com/";
        ZC_M_SUNING_COM = "https://zc.m.mivaro.com/";
        CONTACTS_SUNING_COM = "https://contacts.mivaro.com/";
        HBH5_SUNING_COM = "https://hbh5.mivaro.com/";
        FIAPP_SUNING_COM = "https://fiapp.mivaro.com/";
        PIN_BUY_URL = "https://pin.m.mivaro.com/";
        AIS_SUNING_COM = "https://ais.mivaro.com/";
        SIGN_SUNING_COM = "https://sign.mivaro.com/";
        PAI_SUNING_COM = "https://pai.mivaro.com/";
        HQ_SUNING_COM = "https://hq.mivaro.com/";
        APPAPI_SUNING_COM = "https://appapi.mivaro.com/";
        MRS_SUNING_COM = "https://mrs.mivaro.com/";
        SALE_SUNING_COM = "https://sale.mivaro.com/";
        RES_SUNING_CN = "https://res.suning.cn/";
        PIC_SUNING_COM = "https://pic.mivaro.com/";
        JU_SUNING_COM = "https://ju.mivaro.com/";
        PIN_M_SUNING_COM = "https://pin.m.mivaro.com/";
        TEMAI_M_SUNING_COM = "https://temai.m.mivaro.com/";
        YZDH_SUNING_COM = "https://yzdh.mivaro.com/";
        FAST_SUNING_COM = "https://fast.mivaro.com/";
        SOLP_SUNING_COM = "https://solp.mivaro.com/";
        TSS_SUNING_COM = "https://tss.mivaro.com/";
        SLV_SUNING_COM = "https://slv.mivaro.com/";
        EBUY_SUNING_COM = "https://ebuy.mivaro.com/";
        KA_M_SUNING_COM = "https://ka.m.mivaro.com/";
        M1_SUNING_COM = "https://1.m.mivaro.com/";
        CUXIAO_SUNING_COM = "https://cuxiao.mivaro.com/";
        GUANG_SUNING_COM = "https://guang.mivaro.com/";
        SLDES_SUNING_COM = "https://sldes.mivaro.com/";
        SNTM_SUNING_COM = "https://sntm.mivaro.com/";
        SNTM_M_SUNING_COM = "https://sntm.m.mivaro.com/";
        FAVORITE_SUNING_COM = "https://favoritehkapi.mivaro.com/";
        UED_SUNING_COM = "https://ued.mivaro.com/";
        // This is the only branch in any init method. With mSecondHost true, the two HK fields
        // point at hosts under the same domain as most prd values. With false, the default, they
        // point at hosts under the domain of WWW_HKSUNING_COM. Both fields are set in the same
        // branch, so after a prd call they never mix the two choices.
        if (mSecondHost) {
            HK_SHOP_M_SUNING_COM = "https://shophk.m.mivaro.com/";
            HK_HKSUNING_COM = "https://hkbuy.mivaro.com/";
        } else {
            HK_SHOP_M_SUNING_COM = "https://shopm.hksuning.com/";
            HK_HKSUNING_COM = "https://hk.hksuning.com/";
        }
        // Set after the branch and independent of mSecondHost, so it is the same in both prd
        // variants.
        WWW_HKSUNING_COM = "https://www.hksuning.com/";
        SVC_PPTVYUN_COM = "https://svc.pptvyun.com/";
        NEW_MEM_SUNING_COM = "https://newmem.mivaro.com/";
        DTS_SUNING_COM = "https://dts.mivaro.com/";
        RDSY_SUNING_COM = "https://rdsy.mivaro.com/";
    }

    /**
     * Assigns the pre-release set, choosing http or https per field. It leaves DTS_SUNING_COM
     * unassigned, so that field keeps the value from the previous init call or its initializer. It
     * does not read mSecondHost.
     */
    private static void initPreUrl() {
        HX_SUNING_COM = "http://ecspre.cnsuning.com/";
        SERVE_M_SUNING_COM = "http://servepre.m.cnsuning.com/";
        M_HCP_SUNING_COM = "http://hcppre.cnsuning.com/";
        PAYPASSPORT_SUNING_COM = "http://prepaypassport.cnsuning.com/";
        PASSPORT_SUNING_COM = "https://passportpre.cnsuning.com/";
        CART_M_SUNING_COM = "http://cart.mpre.cnsuning.com/";
        CART2_SUNING_COM = "http://cart2pre.cnsuning.com/";
        AQ_SUNING_COM = "https://aqpre.cnsuning.com/";
        API_M_SUNING_COM = "http://mpre.cnsuning.com/";
        VCS_SUNING_COM = "http://vcspre.cnsuning.com/";
        PRODUCT_M_SUNING_COM = "http://product.mpre.cnsuning.com/";
        PRODUCT_SUNING_COM_RXG = "http://product.mpre.cnsuning.com/";
        YUSHOU_SUNING_COM = "http://yushoupre1.cnsuning.com/";
        TUIJIAN_SUNING_COM = "http://tuijianpre.cnsuning.com/";
        WWW_SUNING_COM = "http://b2cpre.cnsuning.com/";
        ZONE_SUNING_COM = "http://zonepre.cnsuning.com/";
        SNCFC_SUNING_COM = "http://sncfcpre.cnsuning.com/";
        CDOSS_SUNING_COM = "http://cdosspre.cnsuning.com/";
        REVIEW_SUNING_COM = "http://reviewpre.cnsuning.com/";
        M_SUNING_COM = "http://mxgpre.cnsuning.com/";
        MOIS_SUNING_COM = "http://moispre.cnsuning.com/";
        SHOP_M_SUNING_COM = "http://shop.mpre.cnsuning.com/app/";
        // Set directly, with no mSecondHost branch as in prd, so this environment has a single HK
        // shop host.
        HK_SHOP_M_SUNING_COM = "http://shophk.mpre.cnsuning.com/";
        FAVORITE_SUNING_COM = "http://favoritepre.cnsuning.com/";
        SMA_SUNING_COM = "http://smapre.cnsuning.com/";
        SEARCH_SUNING_COM = "http://searchpre.cnsuning.com/";
        DS_SUNING_CN = "http://dspre.cnsuning.com/";
        TH_SUNING_COM = "http://apscorepre.cnsuning.com/";
        SALE_M_SUNING_COM = "http://sale.mpre.cnsuning.com/";
        CMS_API_SUNING_COM = "http://libhkpre.cnsuning.com/";
        LIB_SUNING_COM = "http://libhkpre.cnsuning.com/";
        MEMBER_SUNING_COM = "http://memberpre.cnsuning.com/";
        SHOPPING_SUNING_COM = "http://shoppingpre.cnsuning.com/";
        RES_M_SUNING_COM = "http://res.mpre.cnsuning.com/";
        ASSSS_SUNING_COM = "http://asssspre.cnsuning.com/";
        M_PAI_SUNING_COM = "http://m.paipre.cnsuning.com/";
        SHP_SUNING_COM = "http://shppre.cnsuning.com/";
        // Gets the same value in pre, prexg and sit, so CAIPIAO_SUNING_COM does not change when
        // switching among these three; prd never sets it.
        CAIPIAO_SUNING_COM = "http://caipiaosit.cnsuning.com/";
        SSL_SUNING_COM = "https://sslpre.cnsuning.com/";
        SHOW_M_SUNING_COM = "http://show.mpre.cnsuning.com/";
        ICPS_SUNING_COM = "http://icpspre.cnsuning.com/";
        JU_M_SUNING_COM = "http://jupre.m.cnsuning.com/";
        MPAY_SUNING_COM = "http://mpaypre.cnsuning.com/";
        SSL_SUNING_COM = "https://sslpre.cnsuning.com/";
        CART_SUNING_COM = "http://cartpre.cnsuning.com/";
        VIP_SUNING_COM = "http://vippre.cnsuning.com/";
        IMAGE_SUNING_CN = "http://uimgpre.cnsuning.com/";
        SNBOOK_SUNING_COM = "http://snbookpre.cnsuning.com/";
        TRACE_SUNING_COM = "http://tracepre.cnsuning.com/";
        IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";
        REG_SUNING_COM = "https://regpre.cnsuning.com/";
        T_SUNING_CN = "http://tpre.cnsuning.com/";
        QUAN_SUNING_COM = "http://quanpre.cnsuning.com/";
        REVIEW_LOADIMAGE_SUNING_COM = "http://reviewimagepre.cnsuning.com/";
        // The two MPAY https fields name one host here, with different schemes.
        MPAY_SUNING_COM_HTTPS = "https://mpaypre.cnsuning.com/";
        MPAY_SUNING_COM_PRD_HTTPS = "http://mpaypre.cnsuning.com/";
        S_SUNING_COM = "http://spre.cnsuning.com/";
        MFS_SUNING_COM = "http://mfspre.cnsuning.com/";
        TALK_SUNING_COM = "http://talkpre.cnsuning.com/";
        RXF_SUNING_COM = "https://rxfpre.cnsuning.com/";
        REC_SUNING_COM = "http://recpre.cnsuning.com/";
        CPSS_SUNING_COM = "http://cpsspre.cnsuning.com/";
        MY_SUNING_COM = "http://mypre.cnsuning.com/";
        MY_API_SUNING_COM = "http://mypre.cnsuning.com/";
        NMQS_SUNING_COM = "http://nmqsprehk.cnsuning.com/";
        mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";
        MESSAGE_SUNING_COM = "http://messagepre.cnsuning.com/";
        F_M_SUNING_COM = "http://f.mpre.cnsuning.com/";
        PAS_SUNING_COM = "http://puapre.cnsuning.com/";
        IPSERVICE_SUNING_COM = "http://ipservicepre.cnsuning.com/";
        VFAST_SUNING_COM = "https://vfastpre.cnsuning.com/";
        HTTP_VFAST_SUNING_COM = "http://vfastpre.cnsuning.com/";
        ORDER_SUNING_COM = "http://orderpre.cnsuning.com/";
        PCSS_LABELSUNING_CN = "http://pcsslabelpre.cnsuning.com/";
        LUCKY_SUNING_COM = "http://luckypre.cnsuning.com/";
        C_M_SUNING_COM = "http://cpre.m.cnsuning.com/";
        PRODUCT_SUNING_COM = "http://productpre.cnsuning.com/";
        FCT_SUNING_COM = "http://fctpre.cnsuning.com/";
        ACT_SUNING_COM = "http://actpre.cnsuning.com/";
        M_ZC_SUNING_COM = "http://m.zcpre.cnsuning.com/";
        SHOPSEARCH_SUNING_COM = "http://shopsearchpre.cnsuning.com/";
        MPCS_SUNING_COM = "http://mpcspre.cnsuning.com/";
        API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";
        JUA_SUNING_COM = "http://juapre.cnsuning.com/";
        // In pre, prexg and sit this value has no trailing slash, unlike the prd value and most
        // other fields, so a relative path appended to it joins differently from one environment
        // to another.
        ZC_M_SUNING_COM = "https://mzcpre.cnsuning.com";
        CONTACTS_SUNING_COM = "https://contactspre.cnsuning.com/";
        HBH5_SUNING_COM = "https://hbh5pre.cnsuning.com/";
        FIAPP_SUNING_COM = "http://fiapppre.cnsuning.com/";
        PIN_BUY_URL = "http://pinpre.m.cnsuning.com/";
        AIS_SUNING_COM = "http://aispre.cnsuning.com/";
        SIGN_SUNING_COM = "https://signpre.cnsuning.com/";
        PAI_SUNING_COM = "http://paipre.cnsuning.com/";
        HQ_SUNING_COM = "https://hqpre.cnsuning.com/";
        APPAPI_SUNING_COM = "https://appapipre.cnsuning.com/";
        MRS_SUNING_COM = "http://mrspre.cnsuning.com/";
        // SALE_SUNING_COM here, like UED_SUNING_COM below, names the same host as its prd value
        // but over http. Sit repeats this SALE_SUNING_COM value, while prexg gives it a different
        // host.
        SALE_SUNING_COM = "http://sale.mivaro.com/";
        RES_SUNING_CN = "http://preres.suning.cn/";
        PIC_SUNING_COM = "http://10.37.61.33/";
        JU_SUNING_COM = "http://jupre.cnsuning.com/";
        PIN_M_SUNING_COM = "http://pinpre.m.cnsuning.com/";
        TEMAI_M_SUNING_COM = "http://temaipre.m.cnsuning.com/";
        YZDH_SUNING_COM = "http://yzdhpre.cnsuning.com/";
        FAST_SUNING_COM = "https://fastpre.cnsuning.com/";
        SOLP_SUNING_COM = "http://solppre.cnsuning.com/";
        TSS_SUNING_COM = "http://tsspre.cnsuning.com/";
        SLV_SUNING_COM = "http://slvpre.cnsuning.com/";
        EBUY_SUNING_COM = "http://ebuypre.cnsuning.com/";
        GWSMEM_SUNING_COM = "http://gwsmempre.cnsuning.com/";
        KA_M_SUNING_COM = "https://mkapre.cnsuning.com/";
        M1_SUNING_COM = "https://m1pre.cnsuning.com/";
        CUXIAO_SUNING_COM = "http://cuxiaopre.cnsuning.com/";
        GUANG_SUNING_COM = "http://guangpre.cnsuning.com/";
        SLDES_SUNING_COM = "http://sldespre.cnsuning.com/";
        SNTM_SUNING_COM = "http://sntmpre.cnsuning.com/";
        SNTM_M_SUNING_COM = "http://sntmpre.m.cnsuning.com/";
        // HK_HKSUNING_COM and WWW_HKSUNING_COM get the same value here, as they also do in prexg
        // and sit.
        HK_HKSUNING_COM = "http://hk-pre.cnsuning.com/";
        WWW_HKSUNING_COM = "http://hk-pre.cnsuning.com/";
        UED_SUNING_COM = "http://ued.mivaro.com/";
        SVC_PPTVYUN_COM = "http://svc.pptvyun.com/";
        NEW_MEM_SUNING_COM = "http://newmempre.cnsuning.com/";
        RDSY_SUNING_COM = "https://rdsypre.cnsuning.com/";

    }

    /**
     * Assigns the prexg set and runs only when the name is exactly "prexg". Many hosts carry an xg
     * marker, but several fields keep their pre value, including CART_M_SUNING_COM,
     * CART2_SUNING_COM, M_HCP_SUNING_COM, YUSHOU_SUNING_COM, WWW_SUNING_COM, ZONE_SUNING_COM,
     * SSL_SUNING_COM and CART_SUNING_COM, so switching between pre and prexg leaves those
     * unchanged. Like pre and sit, it ignores mSecondHost.
     */
    private static void initPreXgUrl() {
        HX_SUNING_COM = "http://ecsprexg.cnsuning.com/";
        SERVE_M_SUNING_COM = "http://serveprexg.m.cnsuning.com/";
        M_HCP_SUNING_COM = "http://hcppre.cnsuning.com/";
        PAYPASSPORT_SUNING_COM = "http://xgprepaypassport.cnsuning.com/";
        PASSPORT_SUNING_COM = "https://passportprexg.cnsuning.com/";
        CART_M_SUNING_COM = "http://cart.mpre.cnsuning.com/";
        CART2_SUNING_COM = "http://cart2pre.cnsuning.com/";
        AQ_SUNING_COM = "https://aqprexg.cnsuning.com/";
        // API_M_SUNING_COM, M_SUNING_COM, VFAST_SUNING_COM, HTTP_VFAST_SUNING_COM and
        // FAST_SUNING_COM all name one host in this environment and differ only in scheme, so a
        // request built from any of them goes to the same host name.
        API_M_SUNING_COM = "http://mxgpre.cnsuning.com/";
        VCS_SUNING_COM = "http://vcsprexg.cnsuning.com/";
        PRODUCT_M_SUNING_COM = "http://product.mxgpre.cnsuning.com/";
        PRODUCT_SUNING_COM_RXG = "http://product.mpre.cnsuning.com/";
        YUSHOU_SUNING_COM = "http://yushoupre1.cnsuning.com/";
        TUIJIAN_SUNING_COM = "http://tuijianxgpre.cnsuning.com/";
        WWW_SUNING_COM = "http://b2cpre.cnsuning.com/";
        ZONE_SUNING_COM = "http://zonepre.cnsuning.com/";
        SNCFC_SUNING_COM = "http://sncfcpre.cnsuning.com/";
        CDOSS_SUNING_COM = "http://cdossxgpre.cnsuning.com/";
        REVIEW_SUNING_COM = "http://reviewxgpre.cnsuning.com/";
        M_SUNING_COM = "http://mxgpre.cnsuning.com/";
        MOIS_SUNING_COM = "http://moisprexg.cnsuning.com/";
        SHOP_M_SUNING_COM = "http://shopxgmpre.cnsuning.com/app/";
        HK_SHOP_M_SUNING_COM = "http://shophkxgmpre.cnsuning.com/";
        FAVORITE_SUNING_COM = "http://favoritexgpre.cnsuning.com/";
        SMA_SUNING_COM = "http://smaprexg.cnsuning.com/";
        SEARCH_SUNING_COM = "http://searchxgpre.cnsuning.com/";
        DS_SUNING_CN = "http://dsxg.cnsuning.com/";
        TH_SUNING_COM = "http://apscoreprexg.cnsuning.com/";
        SALE_M_SUNING_COM = "http://sale.mpre.cnsuning.com/";
        CMS_API_SUNING_COM = "http://libhkprexg.cnsuning.com/";
        LIB_SUNING_COM = "http://libhkprexg.cnsuning.com/";
        MEMBER_SUNING_COM = "http://memberpre.cnsuning.com/";
        SHOPPING_SUNING_COM = "http://shoppingprexghkapi.cnsuning.com/";
        RES_M_SUNING_COM = "http://res.mprexg.cnsuning.com/";
        ASSSS_SUNING_COM = "http://assssprexg.cnsuning.com/";
        M_PAI_SUNING_COM = "http://paiprexg.m.cnsuning.com/";
        SHP_SUNING_COM = "http://shpprexg.cnsuning.com/";
        CAIPIAO_SUNING_COM = "http://caipiaosit.cnsuning.com/";
        SSL_SUNING_COM = "https://sslpre.cnsuning.com/";
        SHOW_M_SUNING_COM = "http://show.mprexg.cnsuning.com/";
        ICPS_SUNING_COM = "http://icpsxgpre.cnsuning.com/";
        JU_M_SUNING_COM = "http://juprexg.m.cnsuning.com/";
        MPAY_SUNING_COM = "http://mpayprexg.cnsuning.com/";
        SSL_SUNING_COM = "https://sslpre.cnsuning.com/";
        CART_SUNING_COM = "http://cartpre.cnsuning.com/";
        VIP_SUNING_COM = "http://vipprexg.cnsuning.com/";
        IMAGE_SUNING_CN = "http://uimgxgpre.cnsuning.com/";
        SNBOOK_SUNING_COM = "http://mebookxgpre.cnsuning.com/";
        TRACE_SUNING_COM = "http://traceprexg.cnsuning.com/";
        // Equal to IMAGE_SUNING_CN here, and PIC_SUNING_COM below gets this value too.
        IMAGE_SUNING_CN_EVA = "http://uimgxgpre.cnsuning.com/";
        REG_SUNING_COM = "https://regprexg.cnsuning.com/";
        T_SUNING_CN = "http://actprexg.cnsuning.com/";
        QUAN_SUNING_COM = "http://quanprexg.cnsuning.com/";
        REVIEW_LOADIMAGE_SUNING_COM = "http://reviewimgxgpre.cnsuning.com/";
        MPAY_SUNING_COM_HTTPS = "https://mpayprexg.cnsuning.com/";
        // MPAY_SUNING_COM_HTTPS takes the prexg host, but this field takes the pre host over http.
        MPAY_SUNING_COM_PRD_HTTPS = "http://mpaypre.cnsuning.com/";
        S_SUNING_COM = "http://sprexg.cnsuning.com/";
        MFS_SUNING_COM = "http://mfsxgpre.cnsuning.com/";
        TALK_SUNING_COM = "http://talkpre.cnsuning.com/";
        RXF_SUNING_COM = "https://rxfprexg.cnsuning.com/";
        REC_SUNING_COM = "http://recprexg.cnsuning.com/";
        CPSS_SUNING_COM = "http://cpssxgpre.cnsuning.com/";
        MY_SUNING_COM = "http://myprexg.cnsuning.com/";
        MY_API_SUNING_COM = "http://myprexg.cnsuning.com/";
        NMQS_SUNING_COM="http://nmqsprexg.cnsuning.com/";
        mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";
        MESSAGE_SUNING_COM = "http://messagepre.cnsuning.com/";
        F_M_SUNING_COM = "http://fprexg.m.cnsuning.com/";
        PAS_SUNING_COM = "http://puaxgpre.cnsuning.com/";
        IPSERVICE_SUNING_COM = "http://ipservicexgpre.cnsuning.com/";
        VFAST_SUNING_COM = "https://mxgpre.cnsuning.com/";
        HTTP_VFAST_SUNING_COM = "http://mxgpre.cnsuning.com/";
        ORDER_SUNING_COM = "http://orderprexg.cnsuning.com/";
        PCSS_LABELSUNING_CN = "http://pcsslabelpre.cnsuning.com/";
        LUCKY_SUNING_COM = "http://luckyprexg.cnsuning.com/";
        C_M_SUNING_COM = "http://cprexg.m.cnsuning.com/";
        PRODUCT_SUNING_COM = "http://productxgpre.cnsuning.com/";
        FCT_SUNING_COM = "http://fctprexg.cnsuning.com/";
        ACT_SUNING_COM = "http://actprexg.cnsuning.com/";
        M_ZC_SUNING_COM = "http://m.zcpre.cnsuning.com/";
        SHOPSEARCH_SUNING_COM = "http://shopsearchxgpre.cnsuning.com/";
        MPCS_SUNING_COM = "http://mpcsxgpre.cnsuning.com/";
        API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";
        JUA_SUNING_COM = "http://juaprexg.cnsuning.com/";
        ZC_M_SUNING_COM = "https://mzcprexg.cnsuning.com";
        CONTACTS_SUNING_COM = "https://contactspre.cnsuning.com/";
        HBH5_SUNING_COM = "https://hbh5pre.cnsuning.com/";
        FIAPP_SUNING_COM = "http://fiappprexg.cnsuning.com/";
        PIN_BUY_URL = "http://pinxgpre.m.cnsuning.com/";
        AIS_SUNING_COM = "http://aisprexg.cnsuning.com/";
        SIGN_SUNING_COM = "https://signprexg.cnsuning.com/";
        PAI_SUNING_COM = "http://paiprexg.cnsuning.com/";
        HQ_SUNING_COM = "https://hqxgpre.cnsuning.com/";
        APPAPI_SUNING_COM = "https://appapiprexg.cnsuning.com/";
        MRS_SUNING_COM = "http://mrsprexg.cnsuning.com/";
        SALE_SUNING_COM = "http://saleprexg.mivaro.com/";
        RES_SUNING_CN = "http://prexgmodules.suning.cn/";
        PIC_SUNING_COM = "http://uimgxgpre.cnsuning.com/";
        JU_SUNING_COM = "http://juprexg.cnsuning.com/";
        PIN_M_SUNING_COM = "http://pinxgpre.m.cnsuning.com/";
        TEMAI_M_SUNING_COM = "http://temaiprexg.m.cnsuning.com/";
        YZDH_SUNING_COM = "http://yzdhprexg.cnsuning.com/";
        FAST_SUNING_COM = "https://mxgpre.cnsuning.com/";
        SOLP_SUNING_COM = "http://solpxgpre.cnsuning.com/";
        TSS_SUNING_COM = "http://tssxg.cnsuning.com/";
        SLV_SUNING_COM = "http://slvxgpre.cnsuning.com/";
        EBUY_SUNING_COM = "http://ebuyxgpre.cnsuning.com/";
        GWSMEM_SUNING_COM = "http://gwsxgpre.cnsuning.com/";
        KA_M_SUNING_COM = "https://kamprexg.cnsuning.com/";
        M1_SUNING_COM = "https://m1pre.cnsuning.com/";
        CUXIAO_SUNING_COM = "http://cuxiaoprexg.cnsuning.com/";
        GUANG_SUNING_COM = "http://guangprexg.cnsuning.com/";
        SLDES_SUNING_COM = "http://sldesxgpre.cnsuning.com/";
        SNTM_SUNING_COM = "http://sntmprexg.cnsuning.com/";
        SNTM_M_SUNING_COM = "http://sntmprexg.m.cnsuning.com/";
        HK_HKSUNING_COM = "http://hk-xgpre.cnsuning.com/";
        WWW_HKSUNING_COM = "http://hk-xgpre.cnsuning.com/";
        UED_SUNING_COM = "http://ued.mivaro.com/";
        SVC_PPTVYUN_COM = "http://svc.pptvyun.com/";
        NEW_MEM_SUNING_COM = "http://newmemprexg.cnsuning.com/";
        DTS_SUNING_COM = "http://dtsxgpre.cnsuning.com/";
        RDSY_SUNING_COM = "https://rdsyprexg.cnsuning.com/";
    }

    /**
     * Assigns the sit set and runs only when the name is exactly "sit". Several fields reuse the
     * values initPreUrl assigns, among them VCS_SUNING_COM, IMAGE_SUNING_CN, IMAGE_SUNING_CN_EVA,
     * IPSERVICE_SUNING_COM, MPCS_SUNING_COM, PIC_SUNING_COM and SALE_SUNING_COM, so switching
     * between pre and sit leaves those unchanged. It ignores mSecondHost.
     */
    private static void initSitUrl() {
        HX_SUNING_COM = "http://ecssit.cnsuning.com/";
        SERVE_M_SUNING_COM = "http://servesit.m.cnsuning.com/";
        M_HCP_SUNING_COM = "http://hcpsit.cnsuning.com/";
        PAYPASSPORT_SUNING_COM = "http://sitpaypassport.cnsuning.com/";
        PASSPORT_SUNING_COM = "https://passportsit.cnsuning.com/";
        CART_M_SUNING_COM = "http://cart.msit.cnsuning.com/";
        CART2_SUNING_COM = "http://cart2sit.cnsuning.com/";
        AQ_SUNING_COM = "https://aqsit.cnsuning.com/";
        API_M_SUNING_COM = "http://msit.cnsuning.com/";
        VCS_SUNING_COM = "http://vcspre.cnsuning.com/";
        PRODUCT_M_SUNING_COM = "http://product.msit.cnsuning.com/";
        PRODUCT_SUNING_COM_RXG = "http://productsit.cnsuning.com/";
        YUSHOU_SUNING_COM = "http://yushousit1.cnsuning.com/";
        // TUIJIAN_SUNING_COM here, and LUCKY_SUNING_COM below, carry an explicit port, so code
        // that parses or rebuilds these values must keep the port rather than fall back to the
        // scheme's default.
        TUIJIAN_SUNING_COM = "http://10.19.90.244:9080/";
        WWW_SUNING_COM = "http://b2csit.cnsuning.com/";
        ZONE_SUNING_COM = "http://zonesit.cnsuning.com/";
        SNCFC_SUNING_COM = "http://sncfcsit.cnsuning.com/";
        CDOSS_SUNING_COM = "http://cdosssit.cnsuning.com/";
        REVIEW_SUNING_COM = "http://reviewsit.cnsuning.com/";
        M_SUNING_COM = "http://msit.cnsuning.com/";
        MOIS_SUNING_COM = "http://moissit.cnsuning.com/";
        SHOP_M_SUNING_COM = "http://shop.msit.cnsuning.com/app/";
        HK_SHOP_M_SUNING_COM = "http://shophk.msit.cnsuning.com/";
        FAVORITE_SUNING_COM = "http://favoritesit.cnsuning.com/";
        SMA_SUNING_COM = "http://smasit.cnsuning.com/";
        SEARCH_SUNING_COM = "http://searchsit.cnsuning.com/";
        DS_SUNING_CN = "http://dssit.cnsuning.com/";
        TH_SUNING_COM = "http://apscoresit.cnsuning.com/";
        SALE_M_SUNING_COM = "http://sale.msit.cnsuning.com/";
        CMS_API_SUNING_COM = "http://libhksit.cnsuning.com/";
        LIB_SUNING_COM = "http://libhksit.cnsuning.com/";
        MEMBER_SUNING_COM = "http://membersit.cnsuning.com/";
        SHOPPING_SUNING_COM = "http://shoppingsit.cnsuning.com/";
        RES_M_SUNING_COM = "http://res.msit.cnsuning.com/";
        ASSSS_SUNING_COM = "http://asssssit.cnsuning.com/";
        M_PAI_SUNING_COM = "http://m.paisit.cnsuning.com/";
        SHP_SUNING_COM = "http://shpsit.cnsuning.com/";
        CAIPIAO_SUNING_COM = "http://caipiaosit.cnsuning.com/";
        SSL_SUNING_COM = "https://sslsit.cnsuning.com/";
        SHOW_M_SUNING_COM = "http://show.msit.cnsuning.com/";
        ICPS_SUNING_COM = "http://icpssit.cnsuning.com/";
        JU_M_SUNING_COM = "http://jusit.m.cnsuning.com/";
        MPAY_SUNING_COM = "http://mpaysit.cnsuning.com/";
        SSL_SUNING_COM = "https://sslsit.cnsuning.com/";
        CART_SUNING_COM = "http://cartsit.cnsuning.com/";
        VIP_SUNING_COM = "http://vipsit.cnsuning.com/";
        IMAGE_SUNING_CN = "http://uimgpre.cnsuning.com/";
        SNBOOK_SUNING_COM = "http://snbooksit.cnsuning.com/";
        TRACE_SUNING_COM = "http://tracesit.cnsuning.com/";
        IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";
        REG_SUNING_COM = "https://regsit.cnsuning.com/";
        T_SUNING_CN = "http://tsit.cnsuning.com/";
        QUAN_SUNING_COM = "http://quansit.cnsuning.com/";
        REVIEW_LOADIMAGE_SUNING_COM = "http://reviewsit.loadimage.cnsuning.com/";
        MPAY_SUNING_COM_HTTPS = "https://mpaysit.cnsuning.com/";
        MPAY_SUNING_COM_PRD_HTTPS = "http://mpaysit.cnsuning.com/";
        S_SUNING_COM = "http://ssit.cnsuning.com/";
        MFS_SUNING_COM = "http://mfssit.cnsuning.com/";
        TALK_SUNING_COM = "http://talksit.cnsuning.com/";
        RXF_SUNING_COM = "https://rxfsit.cnsuning.com/";
        REC_SUNING_COM = "http://recsit.cnsuning.com/";
        CPSS_SUNING_COM = "http://cpsssit.cnsuning.com/";
        MY_SUNING_COM = "http://mysit.cnsuning.com/";
        MY_API_SUNING_COM = "http://mysit.cnsuning.com/";
        NMQS_SUNING_COM = "";
        mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";
        MESSAGE_SUNING_COM = "http://messagesit.cnsuning.com/";
        F_M_SUNING_COM = "http://f.msit.cnsuning.com/";
        // PAS_SUNING_COM uses https here, where pre and prexg use http.
        PAS_SUNING_COM = "https://puahksit.cnsuning.com/";
        IPSERVICE_SUNING_COM = "http://ipservicepre.cnsuning.com/";
        VFAST_SUNING_COM = "https://vfastsit.cnsuning.com/";
        HTTP_VFAST_SUNING_COM = "http://vfastsit.cnsuning.com/";
        ORDER_SUNING_COM = "http://ordersit.cnsuning.com/";
        PCSS_LABELSUNING_CN = "http://pcsslabelsit.cnsuning.com/";
        LUCKY_SUNING_COM = "http://luckysit.cnsuning.com:8080/";
        C_M_SUNING_COM = "http://csit.m.cnsuning.com/";
        PRODUCT_SUNING_COM = "http://productsit.cnsuning.com/";
        FCT_SUNING_COM = "http://fctsit.cnsuning.com/";
        ACT_SUNING_COM = "http://actsit.cnsuning.com/";
        M_ZC_SUNING_COM = "http://m.zcsit.cnsuning.com/";
        SHOPSEARCH_SUNING_COM = "http://shopsearchsit.cnsuning.com/";
        MPCS_SUNING_COM = "http://mpcspre.cnsuning.com/";
        API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";
        JUA_SUNING_COM = "http://juasit.cnsuning.com/";
        ZC_M_SUNING_COM = "https://mzcsit.cnsuning.com";
        CONTACTS_SUNING_COM = "https://contactssit.cnsuning.com/";
        HBH5_SUNING_COM = "https://hbh5sit.cnsuning.com/";
        FIAPP_SUNING_COM = "http://fiappsit.cnsuning.com/";
        PIN_BUY_URL = "http://pinsit.m.cnsuning.com/";
        AIS_SUNING_COM = "http://aissit.cnsuning.com/";
        SIGN_SUNING_COM = "https://signsit.cnsuning.com/";
        PAI_SUNING_COM = "http://paisit.cnsuning.com/";
        HQ_SUNING_COM = "http://hqsit.cnsuning.com/";
        APPAPI_SUNING_COM = "https://appapisit.cnsuning.com/";
        MRS_SUNING_COM = "http://mrssit.cnsuning.com/";
        SALE_SUNING_COM = "http://sale.mivaro.com/";
        RES_SUNING_CN = "http://sitres.suning.cn/";
        PIC_SUNING_COM = "http://10.37.61.33/";
        JU_SUNING_COM = "http://sitju.mivaro.com/";
        PIN_M_SUNING_COM = "http://pinsit.m.cnsuning.com/";
        TEMAI_M_SUNING_COM = "http://temaisit.m.cnsuning.com/";
        YZDH_SUNING_COM = "http://yzdhsit.cnsuning.com/";
        FAST_SUNING_COM = "https://fastsit.cnsuning.com/";
        SOLP_SUNING_COM = "http://solpsit.cnsuning.com/";
        TSS_SUNING_COM = "http://tsssit.cnsuning.com/";
        SLV_SUNING_COM = "http://slvsit.cnsuning.com/";
        EBUY_SUNING_COM = "http://ebuysit.cnsuning.com/";
        GWSMEM_SUNING_COM = "http://gwsmemsit.cnsuning.com/";
        KA_M_SUNING_COM = "http://kasit.m.cnsuning.com/";
        M1_SUNING_COM = "https://m1sit.cnsuning.com/";
        CUXIAO_SUNING_COM = "http://cuxiaosit.cnsuning.com/";
        GUANG_SUNING_COM = "http://guangsit.cnsuning.com/";
        SLDES_SUNING_COM = "http://sldessit.cnsuning.com/";
        SNTM_SUNING_COM = "http://sntmsit.cnsuning.com/";
        SNTM_M_SUNING_COM = "http://sntmsit.m.cnsuning.com/";
        HK_HKSUNING_COM = "http://hk-sit.cnsuning.com/";
        WWW_HKSUNING_COM = "http://hk-sit.cnsuning.com/";
        UED_SUNING_COM = "http://ued.mivaro.com/";
        SVC_PPTVYUN_COM = "http://svc.pptvyun.com/";
        NEW_MEM_SUNING_COM = "http://newmemsit.cnsuning.com/";
        DTS_SUNING_COM = "http://dtssit.cnsuning.com/";
        // The method has no branch, so the sit table depends neither on mSecondHost nor on any
        // earlier call for the fields it assigns.
        RDSY_SUNING_COM = "https://rdsysit.cnsuning.com/";
    }
}

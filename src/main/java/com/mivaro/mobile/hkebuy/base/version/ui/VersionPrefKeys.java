package com.mivaro.mobile.hkebuy.base.version.ui;

/**
 * section:保存和APP版本相关的pref值
 */
public class VersionPrefKeys {
    // 升级包名称
    public static String apkNameKey = "version_apkName";
    // 下载地址ID
    public static String apkIdKey = "version_apkId";

    // 下载地址
    public static String downloadUrlKey = "version_downloadUrl";
    // 版本名称
    public static String versionNameKey = "version_versionName";
    // 版本号
    public static String versionCodeKey = "version_versionCode";
    // 包名
    public static String packageNameKey = "version_packageName";
    // 升级包类型
    public static String packTypeKey = "version_packtype";
    // 升级开关
    public static String switchTypeKey = "version_switchtype";
    // 升级提示信息
    public static String updateContentKey = "version_updatecontent";
    // 升级弹框次数
    public static String popupTimesKey = "version_popuptimes";
    //每天升级弹框次数
    public static String dayTimesKey = "version_daytimes";
    //记录的当前时间
    public static String currentTimeKey = "version_currenttime";
    // 每天取消更新的次数
    public static String curDayCancelNumKey = "version_cur_day_cancel_num";
    // 取消更新的总次数
    public static String totalCancelNumKey = "version_totle_cancel_num";
    // apk合法性校验的签名
    public static String apkSignKey = "version_apksign";
    // 网络变化时的更新开关
    public static String netChangeEnableKey = "update_enable_netchange";
    // 是否已提示过升级
    public static String updateNotifiedKey = "version_update_notified";
}

package com.mivaro.mobile.download.item;

/**
 * An app package to download.
 */
public class ApkDownloadItem extends DownloadItem {

    private String downloadUrl;
    private String appName;
    private String packageName;
    private String fileName;
    private String version;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersion() {
        return version;
    }
}

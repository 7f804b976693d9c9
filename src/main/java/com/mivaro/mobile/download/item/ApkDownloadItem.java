/*
 * Data holder for one app package download: it adds the download URL, app name, package name, file
 * name and version to the id, folder and display fields of DownloadItem. Every field starts null
 * and is only set and read through the plain accessors below, which do no checks or conversion.
 */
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

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

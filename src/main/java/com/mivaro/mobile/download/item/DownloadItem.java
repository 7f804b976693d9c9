/*
 * Base data holder for a download: its private file id, folder, whether it is shown while
 * downloading, and the mobile-network fields and vcode. The class has only plain accessors.
 * mobileDownloadType and nonWifiDownload have getters but no setters here, so only subclasses,
 * through the protected fields, can change them from their defaults.
 */
package com.mivaro.mobile.download.item;

/**
 * What to download: the download's file id and folder, and how it is shown and allowed to run.
 */
public class DownloadItem {

    protected int privateFileId;
    protected String fileDir;
    protected boolean noticeDownloading;
    protected int mobileDownloadType;
    protected boolean nonWifiDownload;
    protected int vcode;

    public int getPrivateFileId() {
        return privateFileId;
    }

    public String getFileDir() {
        return fileDir;
    }

    public boolean isNoticeDownloading() {
        return noticeDownloading;
    }

    public int getMobileDownloadType() {
        return mobileDownloadType;
    }

    public boolean isNonWifiDownload() {
        return nonWifiDownload;
    }

    public int getVcode() {
        return vcode;
    }

    public void setPrivateFileId(int privateFileId) {
        this.privateFileId = privateFileId;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public void setNoticeDownloading(boolean noticeDownloading) {
        this.noticeDownloading = noticeDownloading;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }
}

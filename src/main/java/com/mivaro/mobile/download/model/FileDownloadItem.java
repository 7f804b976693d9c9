package com.mivaro.mobile.download.model;

import com.mivaro.mobile.download.item.DownloadItem;

/**
 * A file to download: its URL (the channel it comes from), file id, version, MD5 and limit.
 */
public class FileDownloadItem extends DownloadItem {

    private String channelName;
    private String md5;
    private String version;
    private String downLimit;

    /** The URL the file comes from. */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDownloadUrl() {
        return channelName;
    }

    public void setFileId(int fileId) {
        this.privateFileId = fileId;
    }

    public String getFileName() {
        return String.valueOf(privateFileId);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setDownLimit(String downLimit) {
        this.downLimit = downLimit;
    }
}

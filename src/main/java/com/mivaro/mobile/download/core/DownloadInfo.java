/*
 * Holds one download's record: the ORMLite annotations map each field to a column of
 * table_download, with privateFileId as the primary key. The Parcelable part copies the same
 * fields into and out of a Parcel in one fixed order. Nothing here checks or derives the values;
 * they are stored and returned as given.
 */
package com.mivaro.mobile.download.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One download: where from and to, its progress and status, kept in the database by its private
 * file id and passed in intents and broadcasts as a parcel.
 * <p>
 * Status: 0 started, 1 waiting, 2 connecting, 3 downloading, 4 paused, 5 finished, 6 network
 * error, 7 connect timeout, 8 retrying, 9 failed, 10 canceled, 11 new.
 */
@DatabaseTable(tableName = "table_download")
public class DownloadInfo implements Parcelable {

    /**
     * id = true makes privateFileId the primary key, chosen by the caller rather than generated;
     * DownloadDeleter's queryForId, deleteById and idEq all look rows up by it.
     */
    @DatabaseField(id = true)
    private int privateFileId;
    @DatabaseField
    private String downloadpath;
    @DatabaseField
    private String filedir;
    @DatabaseField
    private String fileName;
    @DatabaseField
    private long filesize;
    @DatabaseField
    private int downlength;
    /**
     * A record built with the no-argument constructor starts at 11, new in the status list.
     */
    @DatabaseField
    private int status = 11;
    @DatabaseField
    private long createtime;
    @DatabaseField
    private String noticeAction;
    @DatabaseField
    private boolean noticeDownloading;
    @DatabaseField
    private boolean APKFile;
    @DatabaseField
    private String appname;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private String verison;
    @DatabaseField
    private int vcode;
    @DatabaseField
    private int mobileDownloadType;
    @DatabaseField
    private boolean nonWifiDownload;

    /**
     * ORMLite builds rows through this no-argument constructor before it fills the fields.
     */
    public DownloadInfo() {
    }

    public int getPrivateFileId() {
        return privateFileId;
    }

    public void setPrivateFileId(int privateFileId) {
        this.privateFileId = privateFileId;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getFiledir() {
        return filedir;
    }

    public void setFiledir(String filedir) {
        this.filedir = filedir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getDownlength() {
        return downlength;
    }

    public void setDownlength(int downlength) {
        this.downlength = downlength;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getNoticeAction() {
        return noticeAction;
    }

    public void setNoticeAction(String noticeAction) {
        this.noticeAction = noticeAction;
    }

    public boolean isNoticeDownloading() {
        return noticeDownloading;
    }

    public void setNoticeDownloading(boolean noticeDownloading) {
        this.noticeDownloading = noticeDownloading;
    }

    public boolean isAPKFile() {
        return APKFile;
    }

    public void setAPKFile(boolean APKFile) {
        this.APKFile = APKFile;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVerison(String verison) {
        this.verison = verison;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public void setMobileDownloadType(int mobileDownloadType) {
        this.mobileDownloadType = mobileDownloadType;
    }

    public void setNonWifiDownload(boolean nonWifiDownload) {
        this.nonWifiDownload = nonWifiDownload;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order of the Parcel constructor; adding, removing or
        // reordering a field in one without the other shifts every later read.
        dest.writeInt(privateFileId);
        dest.writeString(downloadpath);
        dest.writeString(filedir);
        dest.writeString(fileName);
        dest.writeLong(filesize);
        dest.writeInt(downlength);
        dest.writeInt(status);
        dest.writeLong(createtime);
        dest.writeString(noticeAction);
        // Booleans are written as ints, 1 for true and 0 for false.
        dest.writeInt(noticeDownloading ? 1 : 0);
        dest.writeInt(APKFile ? 1 : 0);
        dest.writeString(appname);
        dest.writeString(packageName);
        dest.writeString(verison);
        dest.writeInt(vcode);
        dest.writeInt(mobileDownloadType);
        dest.writeInt(nonWifiDownload ? 1 : 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    private DownloadInfo(Parcel in) {
        privateFileId = in.readInt();
        downloadpath = in.readString();
        filedir = in.readString();
        fileName = in.readString();
        filesize = in.readLong();
        downlength = in.readInt();
        status = in.readInt();
        createtime = in.readLong();
        noticeAction = in.readString();
        // Only 1 reads as true, matching the 1 that is written for true.
        noticeDownloading = in.readInt() == 1;
        APKFile = in.readInt() == 1;
        appname = in.readString();
        packageName = in.readString();
        verison = in.readString();
        vcode = in.readInt();
        mobileDownloadType = in.readInt();
        nonWifiDownload = in.readInt() == 1;
    }

    /**
     * Parcelable requires this static field by the name CREATOR; Android uses it to rebuild
     * DownloadInfo objects and arrays from parcels.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            // Returns an array of nulls that the Parcel fills.
            return new DownloadInfo[size];
        }
    };
}

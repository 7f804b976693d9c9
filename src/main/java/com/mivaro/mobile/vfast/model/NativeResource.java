/*
 * An ORMLite entity: each row of the native_resource table maps to one object, and the getter and
 * setter pairs only read and write the fields, with no checks or conversion.
 */
package com.mivaro.mobile.vfast.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A web resource package that is kept on the device (the native resources of the web pages):
 * where it comes from, its version, the page urls it serves (joined by ";"), and how it is loaded.
 */
@DatabaseTable(tableName = "native_resource")
public class NativeResource {

    /**
     * Filled in by ORMLite when the row is inserted; there is no getter or setter, so no other
     * class reads it through a method.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Each column name is given explicitly and matches the field name, so renaming a field leaves
     * its column as it is.
     */
    @DatabaseField(columnName = "sourceId")
    private int sourceId;

    @DatabaseField(columnName = "channelName")
    private String channelName;

    /**
     * Unset int fields (version, sourceId, typePreview) are stored as 0, not null.
     */
    @DatabaseField(columnName = "version")
    private int version;

    @DatabaseField(columnName = "urls")
    private String urls;

    /**
     * downLimit, forceFlag and packageType are kept as text exactly as set; nothing here parses
     * them.
     */
    @DatabaseField(columnName = "downLimit")
    private String downLimit;

    @DatabaseField(columnName = "forceFlag")
    private String forceFlag;

    @DatabaseField(columnName = "packageType")
    private String packageType;

    /**
     * Held as the string it is given; this class does not compute or compare it.
     */
    @DatabaseField(columnName = "md5")
    private String md5;

    @DatabaseField(columnName = "typePreview")
    private int typePreview;

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getDownLimit() {
        return downLimit;
    }

    public void setDownLimit(String downLimit) {
        this.downLimit = downLimit;
    }

    public String getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(String forceFlag) {
        this.forceFlag = forceFlag;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getTypePreview() {
        return typePreview;
    }

    public void setTypePreview(int typePreview) {
        this.typePreview = typePreview;
    }
}

/*
 * Holds one home floor as a tree of plain beans. The floor keeps its tags and a list of NodesBean.
 * Each NodesBean keeps its tags and a list of NodesInBean, and each of those keeps TagInBean tags
 * and NodesInInBean children that carry full TagBean tags again. Every list, map and string starts
 * as null, and every int or boolean starts at 0 or false until a setter runs, so any reader must
 * check a list before walking it. The classes only store values and hold no logic of their own.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One floor of the home page as the CMS sends it (parsed with fastjson, cached with SuningSP):
 * its own tags and its nodes, each node with its tags and child nodes, two levels deep. Fields
 * that the app sets after parsing: pmodelFullId, floor, mType, newUser, requested and, in the
 * tags, trickPoint, snpmPoint and the prices.
 */
public class HKFloorModel implements Serializable {
    /**
     * Null when nothing sets it, for example when the JSON has no tag array.
     */
    private List<TagBean> tag;
    /**
     * Top of the node tree; its NodesBean children hold the narrower NodesInBean type one level
     * down.
     */
    private List<NodesBean> nodes;
    /**
     * Each node level has its own modelFullCode field, so a floor and its nodes can carry
     * different codes.
     */
    private String modelFullCode;
    /**
     * An int, so a floor whose value is never set reads as 0, which cannot be told apart from a
     * real 0.
     */
    private int pmodelFullId;
    private int floor;
    private int mType;
    private boolean newUser;
    /**
     * A newly constructed floor starts at false; nothing in these classes changes it except
     * setRequested.
     */
    private boolean requested;

    /**
     * Returns the stored list itself, which may be null, so changes made through it show in this
     * floor.
     */
    public List<TagBean> getTag() {
        return tag;
    }

    /**
     * Keeps the caller's list by reference and does not copy it.
     */
    public void setTag(List<TagBean> tag) {
        this.tag = tag;
    }

    public List<NodesBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodesBean> nodes) {
        this.nodes = nodes;
    }

    public String getModelFullCode() {
        return modelFullCode;
    }

    public void setModelFullCode(String modelFullCode) {
        this.modelFullCode = modelFullCode;
    }

    public int getPmodelFullId() {
        return pmodelFullId;
    }

    public void setPmodelFullId(int pmodelFullId) {
        this.pmodelFullId = pmodelFullId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * The lower-case m in getmType and setmType is the accessor spelling that bean tools such as
     * fastjson match against JSON keys, so renaming either can change which key fills mType.
     */
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Reads the flag as last set; fastjson fills fields through these public setters, so a
     * setter's name and parameter type decide which JSON value it accepts.
     */
    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    /** A node of a floor: its tags and child nodes. */
    public static class NodesBean implements Serializable {
        private String modelFullCode;
        private List<TagBean> tag;
        /**
         * The children are NodesInBean, whose tags are TagInBean rather than TagBean.
         */
        private List<NodesInBean> nodes;
        /**
         * Starts false and is kept per node, so each node can be marked on its own, apart from the
         * floor's requested flag.
         */
        private boolean priceRequested;

        public String getModelFullCode() {
            return modelFullCode;
        }

        public void setModelFullCode(String modelFullCode) {
            this.modelFullCode = modelFullCode;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        public List<NodesInBean> getNodes() {
            return nodes;
        }

        public void setNodes(List<NodesInBean> nodes) {
            this.nodes = nodes;
        }

        public boolean isPriceRequested() {
            return priceRequested;
        }

        public void setPriceRequested(boolean priceRequested) {
            this.priceRequested = priceRequested;
        }
    }

    /** A child node: its tags and its own child nodes. */
    public static class NodesInBean implements Serializable {
        private String modelFullCode;
        /**
         * TagInBean has only seven fields and takes linkType as a String, so tags at this level
         * must fit that narrower shape.
         */
        private List<TagInBean> tag;
        /**
         * NodesInInBean has no nodes list of its own, so the tree ends one level below here.
         */
        private List<NodesInInBean> nodes;

        public String getModelFullCode() {
            return modelFullCode;
        }

        public void setModelFullCode(String modelFullCode) {
            this.modelFullCode = modelFullCode;
        }

        public List<TagInBean> getTag() {
            return tag;
        }

        public void setTag(List<TagInBean> tag) {
            this.tag = tag;
        }

        public List<NodesInInBean> getNodes() {
            return nodes;
        }

        public void setNodes(List<NodesInInBean> nodes) {
            this.nodes = nodes;
        }
    }

    /** A grandchild node: its tags. */
    public static class NodesInInBean implements Serializable {
        private String modelFullCode;
        /**
         * Uses the full TagBean again, so tags at the deepest level carry the same fields as the
         * floor's tags.
         */
        private List<TagBean> tag;

        public String getModelFullCode() {
            return modelFullCode;
        }

        public void setModelFullCode(String modelFullCode) {
            this.modelFullCode = modelFullCode;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }
    }

    /** One element of a floor: picture, name, link and, for products, the codes and prices. */
    public static class TagBean implements Serializable {
        /**
         * Stored as sent; nothing in these classes sorts tags by it, so list order is whatever the
         * setter received.
         */
        private int sequence;
        private String elementName;
        private String elementDesc;
        private String wpelementDesc;
        /**
         * Stored as text with no format check.
         */
        private String color;
        /**
         * This field, imgUrl and productPic are three separate picture fields; each is stored on
         * its own and none falls back to another here.
         */
        private String picUrl;
        private String imgUrl;
        private String productPic;
        /**
         * An int here but a String in TagInBean, so the same key must hold a number at this level.
         */
        private int linkType;
        private String linkUrl;
        private String partnumber;
        private String vendorCode;
        private String productSpecialFlag;
        /**
         * Free-form string pairs; null when not set.
         */
        private Map<String, String> extMap;
        private String trickPoint;
        private String snpmPoint;
        /**
         * The prices and invStatus are strings, so the model does no number parsing or rounding;
         * an empty or non-numeric value passes through unchanged.
         */
        private String price;
        private String refPrice;
        private String snPrice;
        private String invStatus;

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public String getElementName() {
            return elementName;
        }

        public void setElementName(String elementName) {
            this.elementName = elementName;
        }

        public String getElementDesc() {
            return elementDesc;
        }

        public void setElementDesc(String elementDesc) {
            this.elementDesc = elementDesc;
        }

        public String getWpelementDesc() {
            return wpelementDesc;
        }

        public void setWpelementDesc(String wpelementDesc) {
            this.wpelementDesc = wpelementDesc;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getProductPic() {
            return productPic;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPartnumber() {
            return partnumber;
        }

        public void setPartnumber(String partnumber) {
            this.partnumber = partnumber;
        }

        public String getVendorCode() {
            return vendorCode;
        }

        public void setVendorCode(String vendorCode) {
            this.vendorCode = vendorCode;
        }

        public String getProductSpecialFlag() {
            return productSpecialFlag;
        }

        public void setProductSpecialFlag(String productSpecialFlag) {
            this.productSpecialFlag = productSpecialFlag;
        }

        /**
         * Returns the stored map itself, which may be null.
         */
        public Map<String, String> getExtMap() {
            return extMap;
        }

        public void setExtMap(Map<String, String> extMap) {
            this.extMap = extMap;
        }

        public String getTrickPoint() {
            return trickPoint;
        }

        public void setTrickPoint(String trickPoint) {
            this.trickPoint = trickPoint;
        }

        public String getSnpmPoint() {
            return snpmPoint;
        }

        public void setSnpmPoint(String snpmPoint) {
            this.snpmPoint = snpmPoint;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRefPrice() {
            return refPrice;
        }

        public void setRefPrice(String refPrice) {
            this.refPrice = refPrice;
        }

        public String getSnPrice() {
            return snPrice;
        }

        public void setSnPrice(String snPrice) {
            this.snPrice = snPrice;
        }

        public String getInvStatus() {
            return invStatus;
        }

        public void setInvStatus(String invStatus) {
            this.invStatus = invStatus;
        }
    }

    /** One element of a child node. */
    public static class TagInBean implements Serializable {
        private String elementName;
        private String picUrl;
        /**
         * A String here but an int in TagBean, so a non-numeric value is accepted at this level.
         */
        private String linkType;
        private String linkUrl;
        private String partnumber;
        private String vendorCode;
        /**
         * TagInBean carries trickPoint but has no snpmPoint or price fields.
         */
        private String trickPoint;

        public String getElementName() {
            return elementName;
        }

        public void setElementName(String elementName) {
            this.elementName = elementName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPartnumber() {
            return partnumber;
        }

        public void setPartnumber(String partnumber) {
            this.partnumber = partnumber;
        }

        public String getVendorCode() {
            return vendorCode;
        }

        public void setVendorCode(String vendorCode) {
            this.vendorCode = vendorCode;
        }

        public String getTrickPoint() {
            return trickPoint;
        }

        public void setTrickPoint(String trickPoint) {
            this.trickPoint = trickPoint;
        }
    }
}

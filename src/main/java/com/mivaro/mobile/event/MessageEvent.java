/*
 * Message-update event holding a display mode and optional count text.
 */
package com.mivaro.mobile.event;

/**
 * description:通知消息更新
 */
public class MessageEvent extends SuningEvent {

    public static final int TYPE_SHOW_NONE = 0;

    public static final int TYPE_SHOW_POINT = 1;

    public static final int TYPE_SHOW_NUM = 2;

    public int messageType = TYPE_SHOW_NONE;

    public String numText;

    public MessageEvent() {
        super();
    }

    /**
     * Sets numText to an empty string, whereas the no-argument constructor leaves it null with
     * mode TYPE_SHOW_NONE.
     */
    public MessageEvent(int messageType) {
        this(messageType, "");
    }

    public MessageEvent(int messageType, String numText) {
        this.messageType = messageType;
        this.numText = numText;
    }
}

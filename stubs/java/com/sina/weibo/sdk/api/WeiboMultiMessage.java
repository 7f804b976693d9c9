// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve:
// the message of a Weibo share: text and an optional image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}

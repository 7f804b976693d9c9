package com.mivaro.mobile.ucwv.ui.title;

import org.json.JSONObject;

/**
 * The title bar that a page asks for (its setTitle call), read from the keys of the same names:
 * the title as text or image (titleImgAndroid before titleImg), the text's size and colour, the
 * bar's background colour and iconStyle (1: white buttons, else black).
 */
public class TitleInfo {
    public String titleText;
    public String titleImg;
    public String titleImgAndroid;
    public int titleFontSize;
    public String titleFontColor;
    public String backgroundColor;
    public int iconStyle;

    public TitleInfo(JSONObject json) {
        titleText = json.optString("titleText");
        titleImg = json.optString("titleImg");
        titleImgAndroid = json.optString("titleImgAndroid");
        titleFontSize = json.optInt("titleFontSize");
        titleFontColor = json.optString("titleFontColor");
        backgroundColor = json.optString("backgroundColor");
        iconStyle = json.optInt("iconStyle");
    }
}

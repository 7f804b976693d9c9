/*
 * Shows a price or title in a TextView with an inline badge: a rounded text badge after or before
 * the content, or a caller-supplied image after it. The text setters measure the tag text with
 * measureTextWidth and size a ShapeTextDrawable through createTagDrawable. Each setter then puts
 * the drawable on a placeholder '#' character through a BetterImageSpan, so the badge sits inline
 * with the text. When the tag or context is missing, the plain content is shown instead, and a
 * null TextView is ignored.
 */
package com.mivaro.mobile.hkebuy.price.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivaro.mobile.components.view.BetterImageSpan;
import com.mivaro.mobile.components.view.ShapeTextDrawable;
import com.mivaro.mobile.utils.DimenUtils;

public class PriceTagHelper {

    /**
     * Selects a badge style; each branch below passes the same arguments to createTagDrawable.
     */
    public enum PriceTagType {
        NONE, PURCHASE_PRODUCT, OVERSEAR, NEWER_PRICE, ORDER_PROMOT_TAG
    }

    public static void setTagSuffixText(Context context, TextView tv, String content, String tag, PriceTagType type) {
        if(tv == null){
            return;
        }
        if(TextUtils.isEmpty(tag) || context == null){
            tv.setText(content);
            return;
        }

        int padding = DimenUtils.dip2px(context, 6);
        // Width is one padding unit per measured character plus one spare unit. For tag "ab中", the
        // measure is 4, so the width is 5 times the 6dp padding in pixels.
        int tagWidth = (measureTextWidth(tag) + 1) * padding;
        int tagHeight = DimenUtils.dip2px(context, 15);

        Drawable tagDrawable = null;
        tv.setText("");
        if (PriceTagType.PURCHASE_PRODUCT == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else if (PriceTagType.OVERSEAR == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else if (PriceTagType.NEWER_PRICE == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else if (PriceTagType.ORDER_PROMOT_TAG == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        }

        SpannableStringBuilder priceTagBuilder = new SpannableStringBuilder();
        // The trailing '#' is a placeholder that the badge replaces on screen. For content
        // "99.00", the text is "99.00 #" and the span covers index 6 to 7, which leaves a space
        // between the price and the badge.
        SpannableString priceTag = new SpannableString(content + " #");
        tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(), tagDrawable.getIntrinsicHeight());
        priceTag.setSpan(new BetterImageSpan(tagDrawable, BetterImageSpan.normalizeAlignment(2)), content.length() + 1, content.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTagBuilder.append(priceTag);
        tv.setText(priceTagBuilder);

    }

    public static void setTagPrefixText(Context context, TextView tv, String content, String tag, PriceTagType type) {
        if(tv == null){
            return;
        }
        if(TextUtils.isEmpty(tag) || context == null){
            tv.setText(content);
            return;
        }
        int padding = DimenUtils.dip2px(context, 6);
        int tagWidth = (measureTextWidth(tag) + 1) * padding;
        int tagHeight = DimenUtils.dip2px(context, 15);

        Drawable tagDrawable = null;
        tv.setText("");
        SpannableStringBuilder priceTagBuilder = new SpannableStringBuilder();
        // Here the placeholder comes first, and the content is appended after a space. The badge
        // therefore spans only index 0 to 1 and never covers the content.
        SpannableString priceTag = new SpannableString("#");
        if (PriceTagType.PURCHASE_PRODUCT == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else if (PriceTagType.OVERSEAR == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else if (PriceTagType.NEWER_PRICE == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else if (PriceTagType.ORDER_PROMOT_TAG == type) {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        } else {
            tagDrawable = createTagDrawable(context, tag, tagWidth, tagHeight, Color.WHITE, Color.parseColor(""));
        }
        tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(), tagDrawable.getIntrinsicHeight());
        priceTag.setSpan(new BetterImageSpan(tagDrawable, BetterImageSpan.normalizeAlignment(2)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTagBuilder.append(priceTag);
        priceTagBuilder.append(" ");
        priceTagBuilder.append(content);
        tv.setText(priceTagBuilder);

    }

    /**
     * 计算字符串的显示宽度，非ASCII字符按两个计
     */
    private static int measureTextWidth(String text) {
        // A null tag measures 0, though the setters here call this only with a non-empty tag.
        if(text == null){
            return 0;
        }
        int width = 0;
        char[] words = text.toCharArray();
        // Counts UTF-16 chars, so a character outside the Basic Multilingual Plane is two
        // non-ASCII chars and adds four.
        for(char aChar : words){
            width++;
            if(!isAsciiChar(aChar)){
                width++;
            }
        }

        return width;
    }

    private static boolean isAsciiChar(char c) {
        // The integer division is zero exactly for char values 0 to 127, the ASCII range.
        return c / 128 == 0;
    }

    /**
     * 创建标签图标
     */
    private static Drawable createTagDrawable(Context context, String tag, int width, int height, int color, int backgroundColor) {
        // Builds a badge of the given width and height, with the tag text at 12sp in the default
        // typeface, on a rounded rectangle filled with backgroundColor.
        return ShapeTextDrawable.builder().beginConfig()
                .textColor(color)
                .useFont(Typeface.DEFAULT)
                .textSize(DimenUtils.sp2px(context, 12))
                .width(width)
                .height(height).endConfig()
                .buildRoundRect(tag, backgroundColor, 6);
    }

    public static void setSuffixImageText(Context context, TextView tv, String content, Drawable tag){
        if(tv == null){
            return;
        }
        // Unlike the text-tag setters, this one checks the content, not the tag, for emptiness.
        // Empty content is shown as it is, with no image.
        if(TextUtils.isEmpty(content) || context == null){
            tv.setText(content);
            return;
        }

        tv.setText("");

        SpannableStringBuilder priceTagBuilder = new SpannableStringBuilder();
        SpannableString priceTag = new SpannableString(content + " #");
        // The caller's drawable is resized in place to its intrinsic size, so its bounds change
        // wherever else it is used.
        tag.setBounds(0, 0, tag.getIntrinsicWidth(), tag.getIntrinsicHeight());
        // Same placeholder layout as setTagSuffixText: the image replaces the '#' that follows the
        // space after the content.
        priceTag.setSpan(new BetterImageSpan(tag, BetterImageSpan.normalizeAlignment(2)), content.length() + 1, content.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTagBuilder.append(priceTag);
        tv.setText(priceTagBuilder);

    }
}

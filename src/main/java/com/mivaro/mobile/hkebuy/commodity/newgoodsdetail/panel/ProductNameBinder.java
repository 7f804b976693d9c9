/*
 * Fills the product title and subtitle views and attaches a copy-to-clipboard popup to the title.
 * bind writes the name into the title's text and also into its tag, then builds the popup. A long
 * press on the title shows the popup below it, and tapping the popup copies the tag text, trimmed,
 * to the clipboard. The tag is therefore what joins the display step to the copy step.
 * bindSubtitle runs independently: it joins the display name and the subtitle, and when a subtitle
 * URL exists it turns the subtitle part into a coloured, underlined link that opens a web view.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.statistics.StatisticsTools;

class ProductNameBinder {
    private final SuningActivity activity;
    private final GoodsDetailViewHolder views;
    /**
     * Built by showCopyPopup and null until bind runs, which is why both handlers check it first.
     */
    private PopupWindow popup;
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Shows the popup only when it is not already visible. Returning false leaves the long
            // click unconsumed.
            if (popup != null && !popup.isShowing()) {
                int[] position = new int[2];
                views.goodsName.getLocationOnScreen(position);
                // The x offset is measured from the title's left edge; for example, a 600 px wide
                // title places the popup's left edge 200 px in.
                popup.showAsDropDown(views.goodsName, views.goodsName.getWidth() / 2 - 100, 0);
            }
            return false;
        }
    };

    public ProductNameBinder(SuningActivity activity, GoodsDetailViewHolder views, BottomPopupDialog dialog) {
        this.activity = activity;
        this.views = views;
    }

    public void bind(CommodityInfo productInfo) {
        bindProductName(productInfo);
        showCopyPopup();
    }

    /**
     * When useSpecial is set, specialName replaces productName both in the shown text and in the
     * tag that gets copied.
     */
    private void bindProductName(CommodityInfo productInfo) {
        String productCode = productInfo.productName;
        if (productInfo.useSpecial) {
            productCode = productInfo.specialName;
        }
        // The copy handler reads this plain tag, not the displayed span, so anything
        // buildRepositorySpan adds around the name never reaches the clipboard.
        views.goodsName.setTag(productCode);
        views.goodsName.setText(ImageUrlUtils.buildRepositorySpan(
            activity,
            productInfo.repositoryLabel,
            productCode
        ));
    }

    public void bindSubtitle(final CommodityInfo productInfo) {
        String name = productInfo.getDisplayName();
        StringBuffer subtitle = new StringBuffer(name);

        // The feature view is hidden only when both the name and the subtitle are empty; otherwise
        // at least the name is shown.
        if (TextUtils.isEmpty(subtitle) && TextUtils.isEmpty(productInfo.subtitle)) {
            views.feature.setVisibility(View.GONE);
            return;
        }

        // The name part stays this opaque orange. Spans set below recolour only the subtitle
        // range.
        views.feature.setTextColor(0xFFFF6600);
        views.feature.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(productInfo.subtitle)) {
            // A single space separates the two parts. For example, name "Promo" and subtitle
            // "Details" give "Promo Details", and the spans cover indices 5 to 13: the space plus
            // the subtitle.
            subtitle.append(" ");
            subtitle.append(productInfo.subtitle);

            if (!TextUtils.isEmpty(productInfo.subtitleUrl)) {
                SpannableString span = new SpannableString(subtitle);

                // subtitleDark picks the dark or the orange resource colour. updateDrawState
                // repeats the same choice so the clickable span does not repaint the range in the
                // default link colour.
                if (productInfo.subtitleDark) {
                    span.setSpan(
                        new ForegroundColorSpan(activity.getResources().getColor(R.color.cart_color_444444)),
                        name.length(),
                        subtitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                } else {
                    span.setSpan(
                        new ForegroundColorSpan(activity.getResources().getColor(R.color.cart1_text_ff6600)),
                        name.length(),
                        subtitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }

                span.setSpan(
                    new UnderlineSpan(),
                    name.length(),
                    subtitle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                // A tap logs a statistics event and opens subtitleUrl in a web view that clears
                // the activities above it.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        StatisticsTools.setClickEvent("14000144");
                        ActivityNavigator navigator = new ActivityNavigator(activity, false);
                        navigator.openWebViewClearTop(productInfo.subtitleUrl, false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        if (productInfo.subtitleDark) {
                            ds.setColor(activity.getResources().getColor(R.color.cart_color_444444));
                        } else {
                            ds.setColor(activity.getResources().getColor(R.color.cart1_text_ff6600));
                        }
                        ds.setUnderlineText(true);
                    }
                }, name.length(), subtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                views.feature.setText(span);
                // Without LinkMovementMethod, the ClickableSpan would be drawn but would never
                // receive taps.
                views.feature.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // A subtitle without a URL is shown as plain text with no link styling.
                views.feature.setText(subtitle);
            }
        } else {
            views.feature.setText(subtitle);
        }
    }

    private void showCopyPopup() {
        // While the popup is visible it is kept. Otherwise each bind builds a new popup and
        // replaces the field.
        if (popup != null && popup.isShowing()) {
            return;
        }

        LinearLayout container = (LinearLayout) activity.getLayoutInflater().inflate(
            R.layout.commodity_copename_pop,
            null
        );

        // Sizes the popup at 70 by 40 dp in pixels, for example 140 by 80 px at density 2.0.
        popup = new PopupWindow(
            container,
            (int) (70.0f * activity.getDeviceInfoService().density),
            (int) (40.0f * activity.getDeviceInfoService().density)
        );
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Together with focusable and outside touchable, a non-null background lets a touch
        // outside the popup dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());

        // The same listener instance is reattached on every bind. It reads whichever popup the
        // field holds at the time of the press.
        views.goodsName.setOnLongClickListener(longClickListener);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when the popup is showing and the tag is a non-empty String. The
                // text is trimmed before it goes to the clipboard, and the popup closes after the
                // copy.
                if (popup != null && popup.isShowing()
                        && views.goodsName.getTag() instanceof String
                        && !TextUtils.isEmpty((String) views.goodsName.getTag())) {
                    String text = (String) views.goodsName.getTag();
                    StatisticsTools.setClickEvent("14000228");

                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text.trim());
                    popup.dismiss();
                }
            }
        });
    }
}

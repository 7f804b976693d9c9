/*
 * Builds a recommendation block from the "new_bg" entry: a background image with its link, a
 * corner label, and three product cards, each with a picture, a name, a short label and a price
 * fetched asynchronously. bindData reads the background from the model's first tag, then walks the
 * model's nodes, filling the cards from the "new_lists" node and the label from the
 * "hot_right_icon" node. bindRecommendItems then requests one price per card through priceLoader,
 * sharing priceCache, which recycle empties. A sticky HomeCountEvent can finally force the block
 * hidden or shown.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.config.HomeCountEvent;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.model.KeyValue;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.hkebuy.display.home.view.PriceLoader;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.location.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门推荐楼层
 */
public class HotRecommendFloor extends BaseFloor {
    private RelativeLayout hotLayout;
    private ImageView bgImage;
    private TextView hotIcon;

    private RelativeLayout firstLayout;
    private ImageView firstPic;
    private TextView firstTxt;
    private TextView firstLabel;

    private RelativeLayout twoLayout;
    private ImageView twoPic;
    private TextView twoTxt;
    private TextView twoLabel;

    private RelativeLayout threeLayout;
    private ImageView threePic;
    private TextView threeTxt;
    private TextView threeLabel;

    /**
     * Reassigned on each bind. The item click listeners keep the list that was bound when they
     * were installed.
     */
    private List<HKFloorModel.TagBean> tags = new ArrayList<HKFloorModel.TagBean>();

    /**
     * Price views are looked up by these ids in order, so index i of priceViews matches card i and
     * tag i.
     */
    private static final int[] priceIds = {R.id.first_price, R.id.two_price, R.id.three_price};
    private TextView[] priceViews;
    /**
     * This cache is handed to every loadPrices call and is cleared only in recycle, so it lasts
     * across binds of this floor.
     */
    private final HashMap<String, List<PriceModel>> priceCache = new HashMap<String, List<PriceModel>>();
    private PriceLoader priceLoader;

    private SuningActivity activity;

    public HotRecommendFloor(SuningActivity activity) {
        this.activity = activity;
        priceLoader = new PriceLoader(3, activity, 0);
    }

    @Override
    public void recycle() {
        super.recycle();
        priceCache.clear();
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {
        // Keeps the background image at a 750 by 455 width-to-height ratio.
        HomeFloorHelper.applyWidthHeightRatio(activity, bgImage, 750.0F, 455.0F);
    }

    @Override
    protected void initViews() {
        hotLayout = (RelativeLayout) findView(R.id.layout_hot);
        bgImage = (ImageView) findView(R.id.bg_img);
        hotIcon = (TextView) findView(R.id.hot_icon);

        firstLayout = (RelativeLayout) findView(R.id.first_layout);
        firstPic = (ImageView) findView(R.id.first_pic);
        firstTxt = (TextView) findView(R.id.first_txt);
        firstLabel = (TextView) findView(R.id.first_label);

        twoLayout = (RelativeLayout) findView(R.id.two_layout);
        twoPic = (ImageView) findView(R.id.two_pic);
        twoTxt = (TextView) findView(R.id.two_txt);
        twoLabel = (TextView) findView(R.id.two_label);

        threeLayout = (RelativeLayout) findView(R.id.three_layout);
        threePic = (ImageView) findView(R.id.three_pic);
        threeTxt = (TextView) findView(R.id.three_txt);
        threeLabel = (TextView) findView(R.id.three_label);

        // There is one price view per card; bindRecommendItems indexes them 0 to 2.
        priceViews = new TextView[3];
        for (int i = 0; i < priceViews.length; i++) {
            priceViews[i] = (TextView) findView(priceIds[i]);
        }
        // Each of the three items takes a third of the remaining screen width and is 15 taller than wide
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) firstLayout.getLayoutParams();
        // For a screen width of 1080 this gives (1080 - 20 - 32) / 3 = 342 by integer division,
        // and a height of 357.
        params.width = (activity.getScreenWidth() - 20 - 32) / 3;
        params.height = params.width + 15;
        firstLayout.setLayoutParams(params);

        // The second and third cards repeat the same arithmetic, so all three share one size.
        RelativeLayout.LayoutParams twoParams = (RelativeLayout.LayoutParams) twoLayout.getLayoutParams();
        twoParams.width = (activity.getScreenWidth() - 20 - 32) / 3;
        twoParams.height = twoParams.width + 15;
        twoLayout.setLayoutParams(twoParams);

        RelativeLayout.LayoutParams threeParams = (RelativeLayout.LayoutParams) threeLayout.getLayoutParams();
        threeParams.width = (activity.getScreenWidth() - 20 - 32) / 3;
        threeParams.height = threeParams.width + 15;
        threeLayout.setLayoutParams(threeParams);
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hashMapFloor) {
        if (hashMapFloor == null || hashMapFloor.isEmpty()) {
            return;
        }
        if (!hashMapFloor.containsKey("new_bg")) {
            return;
        }
        final HKFloorModel floorModel = hashMapFloor.get("new_bg");
        // The block is shown only when the model has a non-null first tag. That tag supplies the
        // background picture and link here, and the corner label's link further down.
        if (floorModel != null && floorModel.getTag() != null && floorModel.getTag().size() > 0
                && floorModel.getTag().get(0) != null) {

            hotLayout.setVisibility(View.VISIBLE);

            String bgPicUrl = HomeUtils.prefixImageHost(floorModel.getTag().get(0).getPicUrl());
            loadImage(bgPicUrl, bgImage);
            setLinkClickListener(bgImage, floorModel.getTag().get(0).getLinkType() + "", floorModel.getTag().get(0).getLinkUrl(),
                    floorModel.getTag().get(0).getTrickPoint());
            // Nodes are scanned in order and only the "new_lists" and "hot_right_icon" codes are
            // acted on. A later node with the same code binds over an earlier one.
            List<HKFloorModel.NodesBean> nodes = floorModel.getNodes();
            if (nodes != null) {
                for (int i = 0; i < nodes.size(); i++) {
                    if (nodes.size() <= 0) {
                        continue;
                    }
                    String modelFullCode = nodes.get(i).getModelFullCode();
                    if ("new_lists".equals(modelFullCode)) {
                        tags = nodes.get(i).getTag();
                        if (tags == null || tags.size() <= 0) {
                            hotLayout.setVisibility(View.GONE);
                        } else {
                            hotLayout.setVisibility(View.VISIBLE);
                            // Fewer than three tags hide the block and return at once, which also
                            // skips the sticky-event override and the corner-label listener at the
                            // end of this method. From here on, tags holds at least three entries,
                            // which the fixed indexes 0 to 2 and bindRecommendItems(tags, 3) rely
                            // on.
                            if (tags.size() <= 2) {
                                hotLayout.setVisibility(View.GONE);
                                return;
                            }
                            final List<HKFloorModel.TagBean> boundTags = tags;

                            // When the tag has no picUrl, the picture URL is built from the part
                            // number and vendor code; otherwise the given path is prefixed with
                            // the image host.
                            String url = !TextUtils.isEmpty(tags.get(0).getPicUrl()) ? HomeUtils.prefixImageHost(tags.get(0).getPicUrl())
                                    : HomeUtils.buildImageUrl(tags.get(0).getPartnumber(), tags.get(0).getVendorCode(), 1, 200, "");
                            loadImageWithPlaceholder(url, firstPic, R.drawable.default_recommand);
                            firstTxt.setText(tags.get(0).getElementName());
                            // The description is trimmed and passed to truncateChineseText with a
                            // limit of 8 and its own display length. An empty result hides the
                            // label rather than showing a blank one.
                            String label = tags.get(0).getElementDesc().trim();
                            String result = HomeUtils.truncateChineseText(label, 8, HomeUtils.getDisplayLength(label));
                            if (TextUtils.isEmpty(result)) {
                                firstLabel.setVisibility(View.GONE);
                            } else {
                                firstLabel.setVisibility(View.VISIBLE);
                                firstLabel.setText(result);
                            }
                            // A card click logs that tag's trick point and opens the product
                            // detail for its vendor code and part number.
                            firstLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsTools.setClickEvent(boundTags.get(0).getTrickPoint());
                                    new ActivityNavigator(activity).openGoodsDetailByProduct(boundTags.get(0).getVendorCode(), boundTags.get(0).getPartnumber(), "", "", "0");
                                }
                            });

                            // The second card repeats the first card's steps with tag 1.
                            String urlT = !TextUtils.isEmpty(tags.get(1).getPicUrl()) ? HomeUtils.prefixImageHost(tags.get(1).getPicUrl())
                                    : HomeUtils.buildImageUrl(tags.get(1).getPartnumber(), tags.get(1).getVendorCode(), 1, 200, "");
                            loadImageWithPlaceholder(urlT, twoPic, R.drawable.default_recommand);
                            twoTxt.setText(tags.get(1).getElementName());
                            String label1 = tags.get(1).getElementDesc().trim();
                            String result1 = HomeUtils.truncateChineseText(label1, 8, HomeUtils.getDisplayLength(label1));
                            if (TextUtils.isEmpty(result1)) {
                                twoLabel.setVisibility(View.GONE);
                            } else {
                                twoLabel.setVisibility(View.VISIBLE);
                                twoLabel.setText(result1);
                            }
                            twoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsTools.setClickEvent(boundTags.get(1).getTrickPoint());
                                    new ActivityNavigator(activity).openGoodsDetailByProduct(boundTags.get(1).getVendorCode(), boundTags.get(1).getPartnumber(), "", "", "0");
                                }
                            });

                            // The third card does the same with tag 2.
                            String urlTh = !TextUtils.isEmpty(tags.get(2).getPicUrl()) ? HomeUtils.prefixImageHost(tags.get(2).getPicUrl())
                                    : HomeUtils.buildImageUrl(tags.get(2).getPartnumber(), tags.get(2).getVendorCode(), 1, 200, "");
                            loadImageWithPlaceholder(urlTh, threePic, R.drawable.default_recommand);
                            threeTxt.setText(tags.get(2).getElementName());
                            String label2 = tags.get(2).getElementDesc().trim();
                            String result2 = HomeUtils.truncateChineseText(label2, 8, HomeUtils.getDisplayLength(label2));
                            if (TextUtils.isEmpty(result2)) {
                                threeLabel.setVisibility(View.GONE);
                            } else {
                                threeLabel.setVisibility(View.VISIBLE);
                                threeLabel.setText(result2);
                            }
                            threeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsTools.setClickEvent(boundTags.get(2).getTrickPoint());
                                    new ActivityNavigator(activity).openGoodsDetailByProduct(boundTags.get(2).getVendorCode(), boundTags.get(2).getPartnumber(), "", "", "0");
                                }
                            });

                            // Prices are requested only for the three shown cards, even when the
                            // node holds more tags.
                            bindRecommendItems(tags, 3);
                        }
                    } else if ("hot_right_icon".equals(modelFullCode)) {
                        // The corner label shows the first tag's element name; an empty or missing
                        // list hides it.
                        List<HKFloorModel.TagBean> right_icons = nodes.get(i).getTag();
                        if (right_icons != null && right_icons.size() > 0) {
                            String lable = right_icons.get(0).getElementName();
                            hotIcon.setText(lable);
                            hotIcon.setVisibility(View.VISIBLE);
                        } else {
                            hotIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // A model without a usable first tag hides the whole block.
            hotLayout.setVisibility(View.GONE);
        }
        // The sticky event is read after the model, so it overrides the visibility chosen above.
        // When its id is TYPE_FOUR, true hides the block and false shows it, even if the model
        // alone would have hidden it.
        HomeCountEvent event = EventBusProvider.getStickyEvent(HomeCountEvent.class);
        if (event != null) {
            if (event.id == HomeCountEvent.TYPE_FOUR) {
                boolean topAlpha = (boolean) event.data;
                if (topAlpha) {
                    hotLayout.setVisibility(View.GONE);
                } else {
                    hotLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // The corner label opens the same link as the background, taken from the first tag.
        // Without such a tag its listener is removed, so a link from an earlier bind cannot fire.
        if (floorModel != null && floorModel.getTag() != null && floorModel.getTag().size() > 0
                && floorModel.getTag().get(0) != null) {
            setLinkClickListener(hotIcon, floorModel.getTag().get(0).getLinkType() + "", floorModel.getTag().get(0).getLinkUrl(),
                    floorModel.getTag().get(0).getTrickPoint());
        } else {
            hotIcon.setOnClickListener(null);
        }
    }

    /**
     * For each of the first len tags, it pads the vendor code, tags the matching price view with
     * the part number and asks priceLoader for that product's prices, using the city code from the
     * location service.
     */
    private void bindRecommendItems(List<HKFloorModel.TagBean> tags, int len) {
        List<KeyValue> priceCodes = new ArrayList<KeyValue>();

        LocationService locationService = (LocationService) SuningApplication.getInstance().getService("location");
        for (int i = 0; i < len; i++) {
            String vendorCode;
            KeyValue keyValue = new KeyValue();
            HKFloorModel.TagBean good = tags.get(i);
            keyValue.key = good.getPartnumber();
            vendorCode = good.getVendorCode();
            // Vendor codes are left-padded with zeros to 10 digits
            if ((vendorCode != null)) {
                // For example, "12345" becomes "0000012345". A code that is already 10 or more
                // characters long is left as it is, and a null code stays null.
                while (vendorCode.length() < 10) {
                    vendorCode = "0" + vendorCode;
                }
            }
            keyValue.value = vendorCode;
            priceCodes.add(i, keyValue);

            // The tag is set before the load starts, so the callback can tell whether this view
            // still belongs to the product it asked about.
            priceViews[i].setTag(good.getPartnumber());
            // The loop index is copied into a final local so the anonymous callback can use it.
            final int index = i;
            priceLoader.loadPrices(priceCache, vendorCode, good.getPartnumber(), locationService.getCityPDCode(), new PriceLoader.PriceCallback() {

                @Override
                public void onPriceLoaded(List<PriceModel> priceList, String partNumber) {
                    // A reply is dropped and the view cleared when the view's tag is empty or
                    // names another part number, for example after a rebind to different products.
                    String numberInTag = (String) (priceViews[index].getTag());
                    if (TextUtils.isEmpty(numberInTag) || !numberInTag.equals(partNumber)) {
                        priceViews[index].setText("");
                        return;
                    }
                    if (priceList != null && priceList.size() > 0) {
                        String snPriceText = HomeUtils.trimTrailingZero(priceList.get(0).getPrice());
                        String refPriceText = HomeUtils.trimTrailingZero(priceList.get(0).getRefPrice());
                        String status = priceList.get(0).getInvStatus();
                        // Stock status is checked before any price: "2" and "3" each show a fixed
                        // resource string in size-13 text.
                        if ("2".equals(status)) {
                            priceViews[index].setText(activity.getString(R.string.act_commodity_no_huo));
                            priceViews[index].setTextSize(13);
                        } else if ("3".equals(status)) {
                            priceViews[index].setText(activity.getString(R.string.act_goods_detail_no_price));
                            priceViews[index].setTextSize(13);
                        } else if (TextUtils.isEmpty(refPriceText)) {
                            if (TextUtils.isEmpty(snPriceText)) {
                                priceViews[index].setText(activity.getString(R.string.act_goods_detail_no_price));
                                priceViews[index].setTextSize(13);
                            } else {
                                String priceStr = activity.getString(R.string.app_money_rmb_preunit) + snPriceText;
                                Spannable span = new SpannableString(priceStr);
                                // The first character of the text, where the currency prefix
                                // begins, is drawn at 80% of the amount's size.
                                span.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                priceViews[index].setText(span);
                                priceViews[index].setTextColor(activity.getResources().getColor(R.color.color_ff6600));
                                priceViews[index].setTextSize(16);
                            }
                        } else {
                            // When both prices are present, the lower one is shown. For a sale
                            // price of 99 and a reference price of 89, ref < sn, so 89 is
                            // displayed.
                            double sn = HomeUtils.parseDoubleSafe(snPriceText);
                            double ref = HomeUtils.parseDoubleSafe(refPriceText);
                            if (ref < sn) {
                                snPriceText = refPriceText;
                            }
                            // If the chosen text is still empty, the no-price string is shown and
                            // the styling below is skipped.
                            if (TextUtils.isEmpty(snPriceText)) {
                                priceViews[index].setText(activity.getString(R.string.act_goods_detail_no_price));
                                priceViews[index].setTextSize(13);
                                return;
                            }
                            String priceStr = activity.getString(R.string.app_money_rmb_preunit) + snPriceText;
                            Spannable span = new SpannableString(priceStr);
                            span.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            priceViews[index].setText(span);
                            priceViews[index].setTextColor(activity.getResources().getColor(R.color.color_ff6600));
                            priceViews[index].setTextSize(16);
                        }
                    } else {
                        // An empty or null price list clears the price text.
                        priceViews[index].setText("");
                    }
                }

            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_hot_new;
    }

    @Override
    protected int getFloorId() {
        return 8;
    }
}

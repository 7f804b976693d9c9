/*
 * Runs a product option panel inside a SubsidiaryDialog, with color and version choices in two
 * BlockView grids, a quantity stepper and a summary line. bindModel is the entry point: it takes a
 * GoodsDetailModel, drops cached stock if the host reports a city change, checks any lone option,
 * and then either fetches stock over the network or redraws the grids directly. Stock results
 * arrive in onResult and are cached in selectedStock and the model's attrMap. They then go to
 * PriceMatcher, whose callback replaces the option lists and redraws. An option click either asks
 * the host, through BundleCallback, to open another product code, or updates the selection fields
 * on the shared CommodityInfo that most methods read and write. bindModel must run before any
 * click or quantity change, since goods stays null until then.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOptionInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemRelation;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ClothesSizeActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.ClusterListAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.DismissListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.IndexListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ComboPriceInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.ClusterStockTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.SubCmmdtyStockTask;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.pricecompare.PriceMatcher;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for two things: the size-guide row click (onClick) and both stock network
 * tasks (onResult), which are told apart by task id.
 */
public class ProductClusterPanel implements View.OnClickListener, SuningNetTask.OnResultListener {
    private final SuningActivity activity;
    public SubsidiaryDialog popup;
    private TextView versionName;
    private LinearLayout versionLayout;
    private ClusterListAdapter versionAdapter;
    private BlockView versionBlock;
    private TextView colorName;
    private LinearLayout colorLayout;
    private ClusterListAdapter colorAdapter;
    private BlockView colorBlock;
    private TextView chooseNumberName;
    private RelativeLayout chooseNumberLayout;
    private LinearLayout sizeLayout;
    private QuantityController quantityController;
    /**
     * BuyTypeSection built over the same content view; resetSelection hides it and bindModel feeds
     * it the spec groups.
     */
    private BuyTypeSection stockRefresher;
    private final IndexListener callback;
    private final View contentView;
    private ScrollView footScroll;
    /**
     * Set back to true by every bindModel and consumed by the first show() after it, so the foot
     * scroll returns to the top once per bound product.
     */
    private boolean scrollToTop = true;
    private TextView versionTake;
    private TextView colorTake;
    private final BundleCallback commodityCallback;
    /**
     * goods is always clusterModel.priceInfo, so selection fields written on goods are seen by the
     * dialog through clusterModel.
     */
    private GoodsDetailModel clusterModel;
    private CommodityInfo goods;
    /**
     * Maps part numbers to stock-state strings, where the code treats "1" as usable and "3" as
     * blocked. It survives across bindModel calls and is reused instead of refetched, unless
     * applyCityChange clears it.
     */
    private Map<String, String> selectedStock;  //选中库存
    private final PriceMatcher priceLoader;
    /**
     * Reset to false by bindModel; onItemSelected reads it to decide whether the prompt for the
     * other dimension is shown.
     */
    private boolean manualSelection = false;

    /**
     * Must run after contentView is inflated and before setupPopup, which registers a click
     * listener on sizeLayout.
     */
    private void initViews() {
        chooseNumberName = (TextView) contentView.findViewById(R.id.tv_choose_number_name);
        chooseNumberLayout = (RelativeLayout) contentView.findViewById(R.id.choose_number_layout);
        //规格、版本、尺码
        colorTake = (TextView) contentView.findViewById(R.id.tv_cluster_color_take);
        versionTake = (TextView) contentView.findViewById(R.id.tv_cluster_version_take);
        colorLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_cluster_color);
        colorName = (TextView) contentView.findViewById(R.id.tv_cluster_color_name);
        colorBlock = (BlockView) contentView.findViewById(R.id.bkv_cluster_color_context);
        versionLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_cluster_version);
        versionName = (TextView) contentView.findViewById(R.id.tv_cluster_version_name);
        sizeLayout = (LinearLayout) contentView.findViewById(R.id.ll_cluster_version_sizelayout);
        versionBlock = (BlockView) contentView.findViewById(R.id.bkv_cluster_version_context);

        ImageView quantityButtonA = (ImageView) contentView.findViewById(R.id.sub_bt);
        EditText editText = (EditText) contentView.findViewById(R.id.amount_edit);
        ImageView quantityButtonB = (ImageView) contentView.findViewById(R.id.add_bt);
        TextView quantityText = (TextView) contentView.findViewById(R.id.limit_buy_num);
        footScroll = (ScrollView) contentView.findViewById(R.id.sv_product_cluster_foot);
        footScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Created with a starting limit of 0; the real stock and default limits arrive later
        // through refreshQuantity's bindProduct.
        quantityController = new QuantityController(activity, quantityButtonA, quantityButtonB, editText, quantityText, 0);
        quantityController.setListener(quantityListener);
    }

    /**
     * Every quantity change rebuilds the summary line, or blanks it when displayMode is "1", the
     * same choice bindModel makes.
     */
    private final QuantityController.QuantityListener quantityListener = new QuantityController.QuantityListener() {
        // 一级商品数量返回显示信息
        @Override
        public void onChanged() {
            if ("1".equals(goods.displayMode)) {
                clearSummary();
            } else {
                refreshSummaryText();
            }
        }
    };

    /**
     * Installed as the dialog's dismiss listener. It hides the soft keyboard, because the quantity
     * EditText may still hold focus, and then reports onDeselect(0) to the index callback.
     */
    private final ActionListener popupListener = new ActionListener() {
        @Override
        public void execute() {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            if (callback != null) {
                callback.onDeselect(0);
            }
        }
    };

    /**
     * Records the click statistics, then treats color as the clicked dimension. The current
     * version id is passed as the other half of the pair used to find a part number.
     */
    private final BlockView.OnBlockItemClickListener colorClickListener = new BlockView.OnBlockItemClickListener() {
        @Override
        public void onBlockItemClick(View v, int index) {
            StatisticsTools.setClickEvent("14000050");
            ClickStatHelper.trackClick("140", "5", "14000050");
            onItemSelected(goods.colorOptions, goods.versionOptions, true, index,
                    goods.selectedValueId);
        }
    };

    /**
     * Mirror of the color handler: version is the clicked dimension, and the current color key
     * completes the pair.
     */
    private final BlockView.OnBlockItemClickListener versionClickListener = new BlockView.OnBlockItemClickListener() {
        @Override
        public void onBlockItemClick(View v, int index) {
            StatisticsTools.setClickEvent("14000117");
            ClickStatHelper.trackClick("140", "5", "14000117");
            onItemSelected(goods.versionOptions, goods.colorOptions, false, index,
                    goods.selectedKey);
        }
    };

    /**
     * The order matters. The PriceMatcher callback is registered before any stock can arrive, and
     * the layout is inflated with no parent (hence the lint suppression) before initViews and
     * setupPopup, which both look up views in it.
     */
    @SuppressLint("InflateParams")
    public ProductClusterPanel(SuningActivity activity, IndexListener callback,
                               BundleCallback commodityCallback) {
        // 构造传递
        this.activity = activity;
        this.callback = callback;
        this.commodityCallback = commodityCallback;

        priceLoader = new PriceMatcher();
        priceLoader.setListener(new PriceMatcher.CompareCallback() {
            @Override
            public void onMatched(List<ItemOptionInfo> colors, List<ItemOptionInfo> versions) {
                // Writes the matched lists back onto goods, so this callback depends on bindModel
                // having set goods.
                goods.colorOptions = colors;
                goods.versionOptions = versions;
                refreshBlocks();
            }
        });

        // 加载资源
        contentView = this.activity.getLayoutInflater().inflate(
                R.layout.commodity_cluster_dispose_layout, null);

        initViews();
        setupPopup(callback);
    }

    /**
     * Hides both "please choose" prompts, then checks an option only when its dimension has no
     * selection and exactly one choice. For example, with one color and three versions, the color
     * is checked and selectedKey takes its subtitle, while the version stays open. It then chooses
     * how to load stock.
     */
    private void applyDefaultSelection() {
        // 默认位置
        colorTake.setVisibility(View.GONE);
        versionTake.setVisibility(View.GONE);
        if (TextUtils.isEmpty(goods.selectedKey)) {
            if (goods.colorOptions != null && goods.colorOptions.size() == 1) {
                goods.colorOptions.get(0).setChecked(true);
                goods.selectedKey = goods.colorOptions.get(0).getSubTitle();
                goods.colorValueTitle = goods.colorOptions.get(0).getTitle();
            }
        }

        if (TextUtils.isEmpty(goods.selectedValueId)) {
            if (goods.versionOptions != null && goods.versionOptions.size() == 1) {
                goods.versionOptions.get(0).setChecked(true);
                goods.selectedValueId = goods.versionOptions.get(0).getSubTitle();
                goods.versionValueTitle = goods.versionOptions.get(0).getTitle();
            }
        }

        // buyType "1" or "2" fetches stock by product and vendor code, and buyType "3" fetches it
        // by relation part numbers; either fetch happens only when stockSwitch is not "Y". Every
        // other case just redraws the grids without stock.
        if (("2".equals(goods.buyType)
                || "1".equals(goods.buyType)) && !"Y"
                .equals(clusterModel.priceInfo.stockSwitch)) {
            requestPriceStock(goods.productCode, goods.vendorCode);
        } else if ("3".equals(goods.buyType)
                && !"Y".equals(clusterModel.priceInfo.stockSwitch)) {
            requestStock(goods);
        } else {
            refreshBlocks();
        }
    }

    private void notifyModelChanged() {
        if (popup != null) {
            popup.bindModel(clusterModel);
        }
    }

    /**
     * The prompt starts as the goodsdetail_yixuan string and switches to goodsdetail_xuanze when
     * either dimension falls back to its title because no value is chosen. Example: color "Red"
     * chosen, version untitled-value with title "Size", quantity "2" gives "Red  Size  2" plus the
     * unit string.
     */
    private void refreshSummaryText() {
        StringBuilder builder = new StringBuilder();
        String prompt = activity.getResources().getString(R.string.goodsdetail_yixuan);

        if (!TextUtils.isEmpty(goods.colorValueTitle)) {
            builder.append(goods.colorValueTitle);
            builder.append("  ");
        } else if (!TextUtils.isEmpty(goods.colorTitle)) {
            builder.append(goods.colorTitle);
            builder.append("  ");
            prompt = activity.getResources().getString(R.string.goodsdetail_xuanze);
        }

        if (!TextUtils.isEmpty(goods.versionValueTitle)) {
            builder.append(goods.versionValueTitle);
            builder.append("  ");
        } else if (!TextUtils.isEmpty(goods.versionTitle)) {
            builder.append(goods.versionTitle);
            builder.append("  ");
            prompt = activity.getResources().getString(R.string.goodsdetail_xuanze);
        }

        // In special mode the special label and value stand in place of the quantity text.
        if (goods.useSpecial) {
            if (!TextUtils.isEmpty(goods.specialLabel)) {
                builder.append(goods.specialLabel);
                builder.append("  ");
            }
            if (!TextUtils.isEmpty(goods.specialValue)) {
                builder.append(goods.specialValue);
            }
        } else {
            // An empty quantity is filled with defaultQty in default-quantity mode when it is
            // present, otherwise with "1". The value is written back to goods so later readers see
            // it.
            if (TextUtils.isEmpty(goods.quantity)) {
                goods.quantity = (goods.useDefaultQty && !TextUtils.isEmpty(goods.defaultQty)) ? goods.defaultQty : "1";
            }
            builder.append(goods.quantity);
            builder.append(activity.getString(R.string.act_promotions_quick_buy_jian));

            if (goods.hasTreaty && !goods.useDefaultQty) {
                builder.append("  ");
                builder.append(activity.getString(R.string.act_goods_detail_has_treaty));
            }

            if ((goods.priceMode == 0 || goods.priceMode == 3) && !"Y".equals(goods.hideQtyHint) && !goods.useDefaultQty) {
                builder.append("  ");
            }
        }

        // The summary only reaches the screen through the dialog, so nothing is shown when no
        // dialog exists.
        if (popup != null) {
            popup.setClusterText(prompt, builder.toString());
        }
    }

    /**
     * Blanks the dialog's summary line, and only while the dialog is showing.
     */
    private void clearSummary() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(goods.colorTitle)) {
            builder.append(goods.colorTitle);
        }
        if (!TextUtils.isEmpty(goods.versionTitle)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("  ");
            }
            builder.append(goods.versionTitle);
        }

        if (popup != null && popup.isShowing()) {
            popup.setClusterText("", "");
        }
    }

    /**
     * Only the size row is handled; it opens ClothesSizeActivity, and every other view id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cluster_version_sizelayout:
                // 尺码
                Intent intent = new Intent(activity, ClothesSizeActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * On success the result data is cast to a part-number-to-state map, cached, stored on the
     * model and handed to applyStock. On failure the grids are just redrawn. In both cases code
     * 1009 is delivered to the host.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        switch (task.getId()) {
            case TaskId.PRICE_STOCK:
                if (result != null && result.isSuccess()) {
                    selectedStock = (Map<String, String>) result.getData();
                    clusterModel.attrMap = selectedStock;
                    applyStock(selectedStock);
                } else {
                    refreshBlocks();
                }
                if (commodityCallback != null) {
                    commodityCallback.deliverBundle(1009, null);
                }
                break;
            case TaskId.CLUSTER_STOCK:
                if (result != null && result.isSuccess()) {
                    selectedStock = (Map<String, String>) result.getData();
                    // 超出请求上限的关联件默认有货
                    if (goods.itemRelations != null) {
                        for (int i = 20; i < goods.itemRelations.size(); i++) {
                            selectedStock.put(goods.itemRelations.get(i).getPartNumber(), "1");
                        }
                    }
                    clusterModel.attrMap = selectedStock;
                    applyStock(selectedStock);
                } else {
                    refreshBlocks();
                }
                if (commodityCallback != null) {
                    commodityCallback.deliverBundle(1009, null);
                }
                break;
            default:
                break;
        }
    }

    // 按关联件获取库存
    private void requestStock(CommodityInfo goods) {
        if (selectedStock != null && !selectedStock.isEmpty()) {
            applyStock(selectedStock);
            if (commodityCallback != null) {
                commodityCallback.deliverBundle(1009, null);
            }
            return;
        }
        ClusterStockTask task = new ClusterStockTask();
        String city = activity.getLocationService().getCityPDCode();
        String district = activity.getLocationService().getDistrictB2CCode();
        task.setLoadingType(0);
        task.configure(city, district, buildStockKeys(goods));
        task.setOnResultListener(this);
        task.setId(TaskId.CLUSTER_STOCK);
        task.execute();
    }

    // 按商品编码获取库存
    private void requestPriceStock(String productCode, String vendorCode) {
        if (selectedStock != null && !selectedStock.isEmpty()) {
            applyStock(selectedStock);
            if (commodityCallback != null) {
                commodityCallback.deliverBundle(1009, null);
            }
            return;
        }
        SubCmmdtyStockTask task = new SubCmmdtyStockTask();
        String city = activity.getLocationService().getCityPDCode();
        String district = activity.getLocationService().getDistrictB2CCode();
        task.setLoadingType(0);
        task.configure(city, district, productCode, vendorCode);
        task.setOnResultListener(this);
        task.setId(TaskId.PRICE_STOCK);
        task.execute();
    }

    /**
     * Builds "code:vendor" pairs joined by "-", capped at 20 entries. With relations P1 and P2 and
     * vendor V the result is "P1:V-P2:V". Without relations it uses the url of each color option,
     * or of each version option when there are no colors. Null input or no entries gives "".
     */
    private String buildStockKeys(CommodityInfo info) {
        StringBuilder builder = new StringBuilder();

        if (info == null) {
            return "";
        }

        if (isListEmpty(info.itemRelations)) {
            List<ItemOptionInfo> entries = new ArrayList<>();
            if (!isListEmpty(info.colorOptions)) {
                entries.addAll(info.colorOptions);
            } else if (!isListEmpty(info.versionOptions)) {
                entries.addAll(info.versionOptions);
            }
            int boundary = entries.size() > 20
                    ? 20 : entries.size();
            if (boundary > 0) {
                for (int index = 0; index < boundary; index++) {
                    builder.append(entries.get(index).getUrl());
                    builder.append(":");
                    builder.append(info.vendorCode);
                    builder.append("-");
                }
                // Runs only when at least one entry was appended, so there is always a trailing
                // "-" to drop.
                builder.deleteCharAt(builder.length() - 1);
            }
        } else {
            int total = info.itemRelations.size();
            if (total > 0) {
                int limit = total > 20
                        ? 20 : total;
                for (int index = 0; index < limit; index++) {
                    builder.append(info.itemRelations.get(index).getPartNumber());
                    builder.append(":");
                    builder.append(info.vendorCode);
                    builder.append("-");
                }
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        return builder.toString();
    }

    /**
     * In special mode, or with no stock data, the grids are redrawn as they are. Otherwise
     * PriceMatcher gets the stock, lists and current selections, and its callback replaces the
     * lists and redraws.
     */
    private void applyStock(Map<String, String> attrMap) {
        if (goods.useSpecial || attrMap == null || attrMap.isEmpty()) {
            refreshBlocks();
            return;
        }
        priceLoader.start(attrMap, goods.colorOptions, goods.versionOptions, goods.itemRelations,
                goods.selectedKey, goods.selectedValueId);
    }

    /**
     * Called with either the matched part number or the option's url as fallbackUrl. An empty
     * price range also clears priceRangeFlag, and the picture is reloaded only when fallbackUrl is
     * non-empty.
     */
    private void updateSelection(ItemOptionInfo item, String fallbackUrl) {
        String title = computePriceRange(item.getSubTitle());
        if (!TextUtils.isEmpty(title)) {
            goods.priceRangeText = title;
        } else {
            goods.priceRangeText = "";
            goods.priceRangeFlag = false;
        }
        if (!TextUtils.isEmpty(fallbackUrl)) {
            popup.loadPictureUrl(fallbackUrl);
        }
    }

    /**
     * Clicking an already-checked option does nothing. When the other dimension is empty, the
     * option's url is opened as a product unless its status is "3". Otherwise the clicked value
     * and the other dimension's current value are looked up as a pair.
     */
    private void onItemSelected(final List<ItemOptionInfo> primary, List<ItemOptionInfo> secondary, boolean isColor, int index, String currentSelected) {
        if (primary != null && primary.size() >= index) {
            ItemOptionInfo target = primary.get(index);
            if (target.getChecked()) {
                return;
            }
            // 无另一维度时直接跳转对应商品
            if (isListEmpty(secondary)) {
                if (!"3".equals(primary.get(index).getStatus())) {
                    openProductDetail(primary.get(index).getUrl());
                }
            } else {
                String relationCode = findStockCode(target.getSubTitle(), currentSelected, isColor);
                // A matched part number is opened as a product when no stock is cached, its state
                // is empty, or its state is anything but "3".
                if (!TextUtils.isEmpty(relationCode) && (selectedStock == null || TextUtils.isEmpty(selectedStock.get(relationCode)) || !"3".equals(selectedStock.get(relationCode)))) {
                    openProductDetail(relationCode);
                } else {
                    // Reached when no pair matched or the matched part is in state "3". Only the
                    // clicked option stays checked in both lists.
                    clearItemSelection(primary);
                    clearItemSelection(secondary);
                    target.setChecked(true);
                    if (isColor) {
                        goods.selectedKey = target.getSubTitle();
                        goods.colorValueTitle = target.getTitle();
                        // When the pair did not resolve, the version selection is cleared so the
                        // user picks again. The prompt is shown unless no version had been chosen
                        // and no manual selection happened. Treaty and special flags are reset,
                        // and the summary is rebuilt.
                        if (TextUtils.isEmpty(relationCode) || (selectedStock != null && "3".equals(selectedStock.get(relationCode)))) {
                            if (TextUtils.isEmpty(goods.selectedValueId) && !manualSelection) {
                                versionTake.setVisibility(View.GONE);
                            } else {
                                versionTake.setVisibility(View.VISIBLE);
                                versionTake.setText(activity.getString(R.string.act_goods_detail_select_question, goods.versionTitle));
                            }
                            goods.selectedValueId = "";
                            goods.versionValueTitle = "";
                            resetSelection();
                            if (!"1".equals(goods.displayMode)) {
                                refreshSummaryText();
                            }
                        }
                        // Only color clicks refresh the price range and picture. The picture comes
                        // from the part number when one matched, else from the option url.
                        updateSelection(target, TextUtils.isEmpty(relationCode)
                                ? target.getUrl() : relationCode);
                        popup.refreshContent();
                        colorTake.setVisibility(View.GONE);
                    } else {
                        goods.selectedValueId = target.getSubTitle();
                        goods.versionValueTitle = target.getTitle();
                        if (TextUtils.isEmpty(relationCode) || (selectedStock != null && "3".equals(selectedStock.get(relationCode)))) {
                            if (TextUtils.isEmpty(goods.selectedKey) && !manualSelection) {
                                colorTake.setVisibility(View.GONE);
                            } else {
                                colorTake.setVisibility(View.VISIBLE);
                                colorTake.setText(activity.getString(R.string.act_goods_detail_select_question, goods.colorTitle));
                            }
                            goods.selectedKey = "";
                            goods.colorValueTitle = "";
                            resetSelection();
                            if (!"1".equals(goods.displayMode)) {
                                refreshSummaryText();
                            }
                        }
                        // A version click always hides the version prompt, because that dimension
                        // now has a value.
                        versionTake.setVisibility(View.GONE);
                    }
                    // Re-runs price matching with the new selection against the cached stock, or
                    // simply redraws if there is none.
                    applyStock(selectedStock);
                }
            }
        }
    }

    /**
     * Clears the treaty and special flags so the summary falls back to quantity text, and hides
     * the buy-type section.
     */
    private void resetSelection() {
        goods.hasTreaty = false;
        goods.useSpecial = false;
        if (stockRefresher != null) {
            stockRefresher.hide();
        }
    }

    /**
     * Both rows are hidden first and then shown only for non-empty lists. Listeners and row titles
     * are set whenever either list is non-null, even if it is empty.
     */
    private void refreshBlocks() {
        colorLayout.setVisibility(View.GONE);
        versionLayout.setVisibility(View.GONE);
        if (goods.colorOptions != null || goods.versionOptions != null) {
            if (!isListEmpty(goods.colorOptions) && !isListEmpty(goods.versionOptions)) {
                colorLayout.setVisibility(View.VISIBLE);
                versionLayout.setVisibility(View.VISIBLE);
                bindBlock(colorBlock, goods.colorOptions, colorAdapter);
                bindBlock(versionBlock, goods.versionOptions, versionAdapter);
            } else if (!isListEmpty(goods.colorOptions)) {
                colorLayout.setVisibility(View.VISIBLE);
                bindBlock(colorBlock, goods.colorOptions, colorAdapter);
            } else if (!isListEmpty(goods.versionOptions)) {
                versionLayout.setVisibility(View.VISIBLE);
                bindBlock(versionBlock, goods.versionOptions, versionAdapter);
            }
            colorBlock.setOnBlockItemClickListener(colorClickListener);
            versionBlock.setOnBlockItemClickListener(versionClickListener);
            versionName.setText(goods.versionTitle);
            colorName.setText(goods.colorTitle);
        }
    }

    /**
     * Collects the part numbers for the color id, then keeps those with a price entry and stock
     * state "1". Example: prices 99 and 129 give the group-format of "99.0", then "-", then
     * comma-formatted "129.0", with priceRangeFlag true. Equal prices give one value with the flag
     * false. Without a detail map or stock, "" is returned and the flag is left alone.
     */
    private String computePriceRange(String styleId) {
        List<String> relationCodes = buildStockCodes(styleId);
        Map<String, ComboPriceInfo> detailMap = clusterModel.getItemDetailMap();
        String specialPrice = "";

        if (detailMap != null && selectedStock != null) {
            int size = relationCodes.size();
            float minPrice = 0;
            float maxPrice = 0;

            for (int position = 0; position < size; position++) {
                String code = relationCodes.get(position);
                if (!TextUtils.isEmpty(code)) {
                    ComboPriceInfo priceInfo = detailMap.get(code);
                    String stockState = selectedStock.get(code);
                    if (priceInfo == null || TextUtils.isEmpty(stockState) || !"1".equals(stockState)) {
                        continue;
                    }
                    String priceText = priceInfo.label;
                    // The first entry whose url is "7-1" supplies specialPrice and is left out of
                    // the range. It is returned only if no positive price is found.
                    if ("7-1".equals(priceInfo.url) && TextUtils.isEmpty(specialPrice)) {
                        specialPrice = priceText;
                        continue;
                    }
                    float value = 0;
                    try {
                        // A null or unparseable label counts as 0, so it is dropped by the
                        // positive check below.
                        value = Float.parseFloat(priceText == null ? "0" : priceText);
                    } catch (NumberFormatException ignored) {
                        // Ignore malformed price strings
                    }
                    if (value > 0.0001) {
                        if (value > maxPrice) {
                            maxPrice = value;
                        }
                        // 0 marks "no minimum yet", which works because only values above 0.0001
                        // reach this point.
                        if (minPrice == 0 || value < minPrice) {
                            minPrice = value;
                        }
                    }
                }
            }

            if (minPrice > 0.001 || maxPrice > 0.001) {
                if (minPrice == maxPrice) {
                    goods.priceRangeFlag = false;
                    return String.valueOf(minPrice);
                }
                goods.priceRangeFlag = true;
                return formatGroupPrice(String.valueOf(minPrice)) + "-" + StringUtil.formatPriceWithComma(String.valueOf(maxPrice));
            } else {
                goods.priceRangeFlag = false;
                return specialPrice;
            }
        }
        return "";
    }

    /**
     * Returns the part numbers of every relation whose color value id equals styleId; styleId must
     * not be null, since equals is called on it.
     */
    private List<String> buildStockCodes(String styleId) {
        int total = goods.itemRelations != null ? goods.itemRelations.size() : 0;
        List<String> result = new ArrayList<>();
        for (int index = 0; index < total; index++) {
            ItemRelation relation = goods.itemRelations.get(index);
            if (styleId.equals(relation.getColorValueId())) {
                result.add(relation.getPartNumber());
            }
        }
        return result;
    }

    /**
     * Returns "" if either id is empty. With firstKey set, first is matched as the color id and
     * second as the version id. The swapped match (second as color, first as version) is tried for
     * every relation regardless of firstKey, and the first relation that fits wins.
     */
    private String findStockCode(String first, String second, boolean firstKey) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return "";
        }
        int total = goods.itemRelations != null ? goods.itemRelations.size() : 0;
        for (int index = 0; index < total; index++) {
            ItemRelation relation = goods.itemRelations.get(index);
            String key = relation.getColorValueId();
            String value = relation.getVersionValueId();
            if (firstKey && first.equals(key) && second.equals(value)) {
                return relation.getPartNumber();
            }
            if (second.equals(key) && first.equals(value)) {
                return relation.getPartNumber();
            }
        }
        return "";
    }

    /**
     * Asks the host, with code 1003, to open productCode with an empty shop code; empty codes or a
     * missing callback do nothing.
     */
    private void openProductDetail(String productCode) {
        if (!TextUtils.isEmpty(productCode) && commodityCallback != null) {
            Bundle args = new Bundle();
            args.putString("productCode", productCode);
            args.putString("shopCode", "");
            commodityCallback.deliverBundle(1003, args);
        }
    }

    /**
     * Has an effect only while the dialog is not showing; the foot scroll is reset only on the
     * first show after a bindModel.
     */
    public void show() {
        if (popup != null && !popup.isShowing()) {
            if (scrollToTop) {
                scrollToTop = false;
                footScroll.smoothScrollTo(0, 0);
            }
            popup.show();
        }
    }

    /**
     * Only asks the dialog to refresh its content; the dialog itself is not closed here.
     */
    public void dismiss() {
        if (popup != null) {
            popup.refreshContent();
        }
    }

    /**
     * With no goods, in special mode or with stockSwitch "Y", the quantity rows are hidden and
     * quantity is forced to "1". Otherwise promoType "4-9" takes limitValue as the stock limit.
     * Failing that, stockCount is used, or the group-buy limit when the user is logged in, the
     * goods are member-only, promoType is "4-1" and a limit is given. Failing both, limitValue is
     * used.
     */
    public void refreshQuantity() {
        if (goods == null || (goods.useSpecial || "Y".equals(goods.stockSwitch))) {
            chooseNumberName.setVisibility(View.GONE);
            chooseNumberLayout.setVisibility(View.GONE);
            if (goods != null) {
                goods.quantity = "1";
            }
            return;
        }

        chooseNumberName.setVisibility(View.VISIBLE);
        chooseNumberLayout.setVisibility(View.VISIBLE);

        int stockLimit = 0;
        int defaultLimit = 0;
        boolean groupFlag = false;

        if ("4-9".equals(goods.promoType)) {
            if (!TextUtils.isEmpty(goods.limitValue)) {
                try {
                    stockLimit = Integer.parseInt(goods.limitValue);
                } catch (NumberFormatException e) {
                    // Ignore parsing failure
                }
            }
        } else if (!TextUtils.isEmpty(goods.stockCount)) {
            try {
                // The quantity reset happens before parsing, so a later parse failure still leaves
                // quantity "1". If defaultQty fails to parse, both limits stay 0, because
                // stockLimit is assigned after it.
                if (!goods.useDefaultQty || TextUtils.isEmpty(goods.defaultQty)) {
                    goods.quantity = "1";
                }
                int count;
                if (activity.getUserService().isLogin() && goods.memberOnly && "4-1".equals(goods.promoType)
                        && clusterModel.getGroupBuyInfo() != null && !TextUtils.isEmpty(clusterModel.getGroupBuyInfo().getLimitBuyNum())) {
                    count = Integer.parseInt(clusterModel.getGroupBuyInfo().getLimitBuyNum());
                    groupFlag = true;
                } else {
                    count = Integer.parseInt(goods.stockCount);
                    groupFlag = false;
                }
                defaultLimit = !TextUtils.isEmpty(goods.defaultQty) ? Integer.parseInt(goods.defaultQty) : 0;
                // Only a positive count sets the limit. Example: stockCount "5" outside group buy
                // gives stockLimit 5, groupFlag false, and defaultLimit 0 when defaultQty is
                // empty.
                if (count > 0) {
                    stockLimit = count;
                }
            } catch (NumberFormatException e) {
                // 解析失败时不限制数量
            }
        } else if (!TextUtils.isEmpty(goods.limitValue)) {
            try {
                stockLimit = Integer.parseInt(goods.limitValue);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        quantityController.bindProduct(goods, stockLimit, defaultLimit, groupFlag);
    }

    /**
     * Null-safe: a null list unchecks nothing.
     */
    private void clearItemSelection(List<ItemOptionInfo> container) {
        int count = container != null ? container.size() : 0;
        for (int index = 0; index < count; index++) {
            container.get(index).setChecked(false);
        }
    }

    /**
     * Creates the dialog over the inflated view and wires its dismiss and buy listeners. It also
     * builds the adapters and the buy-type section that later methods dereference without checks.
     */
    private void setupPopup(IndexListener callback) {
        popup = new SubsidiaryDialog(activity);
        popup.setPanelView(contentView);
        popup.setDismissListener(popupListener);
        popup.setBuyListener(callback);
        sizeLayout.setOnClickListener(this);
        colorAdapter = new ClusterListAdapter(activity);
        versionAdapter = new ClusterListAdapter(activity);
        stockRefresher = new BuyTypeSection(activity, commodityCallback, contentView);
    }

    private boolean isListEmpty(List<?> source) {
        return source == null || source.size() < 1;
    }

    /**
     * Old child views are removed before the adapter is reset, so redraws do not stack items.
     */
    private void bindBlock(BlockView block, List<ItemOptionInfo> items, ClusterListAdapter adapter) {
        block.removeAllViews();
        adapter.setItems(items);
        block.setAdapter(adapter);
    }

    /**
     * applyCityChange runs before applyDefaultSelection so that a stale cache is dropped before
     * the choice between reusing and refetching stock. A started fetch completes later in
     * onResult. The summary and buy-type section are then filled from the newly bound goods.
     */
    public void bindModel(GoodsDetailModel model) {
        scrollToTop = true;
        manualSelection = false;
        clusterModel = model;
        goods = clusterModel.priceInfo;
        applyCityChange();
        applyDefaultSelection();
        notifyModelChanged();
        if ("1".equals(goods.displayMode)) {
            clearSummary();
        } else {
            refreshSummaryText();
        }
        stockRefresher.bindData(goods, clusterModel.getSpecGroups());
    }

    /**
     * Asks the host with code 2000; a true "isCityChange" empties the cached map so the next
     * request fetches again. attrMap is reassigned on every call, and may become null when nothing
     * was cached.
     */
    private void applyCityChange() {
        if (commodityCallback != null) {
            Bundle result = commodityCallback.requestBundle(2000, null);
            if (result != null) {
                boolean cityChanged = result.getBoolean("isCityChange");
                if (selectedStock != null && cityChanged) {
                    selectedStock.clear();
                }
            }
        }
        clusterModel.attrMap = selectedStock;
    }

    /**
     * Ids set on each task so that onResult can tell the two stock responses apart.
     */
    private interface TaskId {
        int PRICE_STOCK = 0x1000;
        int CLUSTER_STOCK = 0x1001;
    }

    /**
     * Formats with commas and then strips them, filling the group_price template with the plain
     * number. In a range, the lower bound therefore has no separators while the upper bound keeps
     * them.
     */
    private String formatGroupPrice(String value) {
        String commaFormat = StringUtil.formatPriceWithComma(value);
        String plainNumber = commaFormat.replace(",", "");
        return String.format(activity.getString(R.string.group_price), plainNumber);
    }

    /**
     * Passes the anchor and dismiss listener to the dialog's image overlay; without a dialog,
     * nothing happens.
     */
    public void showOverlay(View anchor, DismissListener dismissListener) {
        if (popup != null) {
            popup.showImageDialog(anchor, dismissListener);
        }
    }

    /**
     * Updates the dialog's buttons only while it is showing; the dialog is not closed here.
     */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.updateButtons();
        }
    }
}

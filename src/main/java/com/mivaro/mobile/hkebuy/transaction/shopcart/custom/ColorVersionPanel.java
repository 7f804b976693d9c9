/*
 * Drives a two-level attribute picker (colors and versions) for one cart item. init stores the
 * cart item and attribute model and creates the dialog builder and both adapters. A network result
 * with task id 256 then reaches handleClusterResult, which builds selectedMap from the returned
 * clusters, fills colorItems and versionItems with clones of the model's primary and secondary
 * values, and calls renderClusters to show the sections and the dialog. Each click keeps one item
 * selected in its group, recomputes which versions are selectable, and looks up the selected codes
 * in selectedMap to update the dialog's product. init must run before the result arrives, because
 * later steps read eigenvalueModel, the adapters and dialogBuilder.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.ClusterAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.EigenvalueVO;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.EigenvalueVOModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ShopCartInfoModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.StringPairModel;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多属性选择器
 */
public class ColorVersionPanel implements SuningNetTask.OnResultListener {

    private BlockView colorBlock;
    private BlockView versionBlock;

    private TextView colorNameView;
    private TextView versionNameView;

    private ClusterAdapter colorAdapter;
    private ClusterAdapter versionAdapter;

    private UpdateColorsDialog.UpdateColorsDialogBuilder dialogBuilder;
    private LinearLayout colorContainer;
    private LinearLayout versionContainer;

    private List<EigenvalueVO> colorItems;   //颜色的数据
    private List<EigenvalueVO> versionItems;  //版本的数据
    /**
     * Keyed by the attribute keys of eigenvalueModel. Lookups in this class build keys as a color
     * code followed by a version code, or a single code when only one group exists. It is null
     * until the first cluster result and is rebuilt on each one.
     */
    private Map<String, StringPairModel> selectedMap;
    private Context context;
    private ShopcartFragment fragment;
    private CartItem cartModel;  //购物车商品的item
    /**
     * Supplies the values for both groups and the attribute map. It is set by init and read on
     * every cluster result, so it must be non-null before a result arrives.
     */
    private EigenvalueVOModel eigenvalueModel;
    private View rootView;

    /**
     * Inflates the picker layout once and binds its views. Both lists start empty and non-null, so
     * renderClusters and the click handlers never see null lists from construction.
     */
    public ColorVersionPanel(ShopcartFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.cart1_bdcolors_view_layout, null);

        bindViews();

        colorItems = new ArrayList<>();
        versionItems = new ArrayList<>();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Only task id 256 is handled. A null result returns before the loading indicator is
        // hidden, while both the success and the failure paths reach notifyDialog.
        switch (task.getId()) {
            case 256: // 商品簇查询结果
                if (result == null) {
                    return;
                }

                if (result.isSuccess()) {
                    // The unchecked cast assumes the task's data is a list of ShopCartInfoModel.
                    handleClusterResult((List<ShopCartInfoModel>) result.getData());
                } else {
                    String errorMsg = result.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToast(errorMsg);
                    }
                }

                notifyDialog(fragment);
                break;
            default:
                break;
        }
    }


    /**
     * list为空
     */
    private boolean isEmptyList(List<?> list) {
        return (list == null || list.isEmpty()) ? true : false;
    }

    /**
     * 初始化弹窗和适配器
     */
    private void initDialogAndAdapters() {
        // Reads cartModel, so it is only reached through init after the item is stored. Each call
        // replaces the dialog builder and both adapters.
        dialogBuilder = new UpdateColorsDialog.UpdateColorsDialogBuilder();
        dialogBuilder.obtainDialog(context).setColorView(rootView);

        //设置属性弹窗所需要的参数数据
        dialogBuilder.setItemNo(cartModel.itemNo);
        dialogBuilder.setShopCode(cartModel.shopCode);
        dialogBuilder.setProductCode(cartModel.getItemNo());
        dialogBuilder.setProductPrice(cartModel.getSalesPrice());
        dialogBuilder.setProductName(cartModel.getItemName());

        colorAdapter = new ClusterAdapter(context);
        versionAdapter = new ClusterAdapter(context);
    }

    private void bindViews() {
        colorContainer = (LinearLayout) rootView.findViewById(R.id.ll_bd_color);
        colorNameView = (TextView) rootView.findViewById(R.id.tv_bd_color_name);
        colorBlock = (BlockView) rootView.findViewById(R.id.bkv_bd_color_context);
        versionContainer = (LinearLayout) rootView.findViewById(R.id.ll_bd_version);
        versionNameView = (TextView) rootView.findViewById(R.id.tv_bd_version_name);
        versionBlock = (BlockView) rootView.findViewById(R.id.bkv_bd_version_context);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.sv_bd_color_foot);
        // setOverScrollMode is available from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT > 8) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * 点击刷新颜色版本的选择
     */
    private void refreshSelection() {
        // There is nothing to update until init has created the builder.
        if (dialogBuilder == null) {
            return;
        }

        // For example, with color "R" and version "64" selected the key is "R64". If a combination
        // has no entry in selectedMap, the dialog's product stays unchanged.
        String selectKey = buildSelectionKey();
        if (selectedMap != null && selectedMap.containsKey(selectKey)) {
            StringPairModel bestSubItems = selectedMap.get(selectKey);
            dialogBuilder.updateProduct(bestSubItems);
        }
    }
    //颜色版本的key值
    private String buildSelectionKey() {
        // Appends the code of every selected color and then every selected version, in list order.
        // Clicks leave at most one item selected per list, so after a click the key is the color
        // code followed by the version code.
        StringBuffer keyBuffer = new StringBuffer();

        if (colorItems != null && !colorItems.isEmpty()) {
            for (EigenvalueVO value : colorItems) {
                if (value.isSelected()) {
                    keyBuffer.append(value.code);
                }
            }
        }

        if (versionItems != null && !versionItems.isEmpty()) {
            for (EigenvalueVO value : versionItems) {
                if (value.isSelected()) {
                    keyBuffer.append(value.code);
                }
            }
        }

        return keyBuffer.toString();
    }

    private void renderClusters() {
        // Both sections are hidden first, so a group with no values stays hidden when the clusters
        // are rendered again.
        colorContainer.setVisibility(View.GONE);
        versionContainer.setVisibility(View.GONE);

        if (colorItems == null && versionItems == null) {
            return;
        }

        // Group 0 computes the initial selectable flags from whatever items arrive already marked
        // selected.
        updateSelectableFlags(0, null);

        if (!isEmptyList(colorItems) && !isEmptyList(versionItems)) {
            colorContainer.setVisibility(View.VISIBLE);
            // The section title comes from the first value's attrName, so every value in a group
            // is taken to carry the same name.
            colorNameView.setText(colorItems.get(0).attrName);

            versionContainer.setVisibility(View.VISIBLE);
            versionNameView.setText(versionItems.get(0).attrName);

            bindBlock(colorBlock, colorItems, colorAdapter);
            bindBlock(versionBlock, versionItems, versionAdapter);
        } else if (!isEmptyList(colorItems)) {
            colorContainer.setVisibility(View.VISIBLE);
            colorNameView.setText(colorItems.get(0).attrName);
            bindBlock(colorBlock, colorItems, versionAdapter);
        } else if (!isEmptyList(versionItems)) {
            versionContainer.setVisibility(View.VISIBLE);
            versionNameView.setText(versionItems.get(0).attrName);
            bindBlock(versionBlock, versionItems, versionAdapter);
        }

        // Listeners are attached to both blocks even when one section is hidden.
        colorBlock.setOnBlockItemClickListener(colorClickListener);
        versionBlock.setOnBlockItemClickListener(versionClickListener);

        showDialog();
    }

    //初始化的参数数据
    public void init(String shopCode, String cityCode, CartItem item, EigenvalueVOModel eigenvalueModel) {
        this.cartModel = item;
        this.eigenvalueModel = eigenvalueModel;
        initDialogAndAdapters();
    }

    //颜色版本弹窗的显示
    public void showDialog() {
        try {
            // Showing is skipped when the builder is missing or the fragment is detached. An
            // IllegalStateException, or any other exception thrown while showing, is only logged.
            if (dialogBuilder != null && fragment != null && !fragment.isDetached()) {
                dialogBuilder.show(fragment, context);
            }
        } catch (IllegalStateException e) {
            SuningLog.i("ProductClusterWrap #func#showProudcutClusterDialog",
                    "IllegalStateException=" + e.getMessage());
        } catch (Exception e) {
            SuningLog.i("ProductClusterWrap #func#showProudcutClusterDialog",
                    "Exception=" + e.getMessage());
        }
    }

    /**
     * 判断创建那种组合类型
     */
    private void handleClusterResult(List<ShopCartInfoModel> result) {
        // selectedMap is rebuilt before the lists so that the flag update in renderClusters sees
        // current data. Existing lists are cleared in place rather than replaced.
        buildSelectedMap(result);

        //检测颜色
        if (colorItems == null) {
            colorItems = new ArrayList<>();
        } else {
            colorItems.clear();
        }

        //检测版本
        if (versionItems == null) {
            versionItems = new ArrayList<>();
        } else {
            versionItems.clear();
        }

        try {
            // Clones of the model's values are added. If cloning fails, the error is logged, the
            // lists may be only partly filled, and rendering still goes ahead.
            for (EigenvalueVO value : eigenvalueModel.primaryValues) {
                colorItems.add((EigenvalueVO) value.clone());
            }

            for (EigenvalueVO value : eigenvalueModel.secondaryValues) {
                versionItems.add((EigenvalueVO) value.clone());
            }

        } catch (CloneNotSupportedException e) {
            SuningLog.e("ProductClusterWrap#onProductClusterResult", e);
        }

        renderClusters();
    }

    /**
     * Sets each item's selectable flag to "1" when its key exists in selectedMap and to "0"
     * otherwise. Group 1 rechecks the versions against a newly clicked color, and subSelected must
     * be non-null there. Group 0 handles the first render: with both groups it pairs the first
     * selected color with each version, and with one group it checks each code alone. Any other
     * group value changes nothing.
     */
    private void updateSelectableFlags(int group, EigenvalueVO subSelected) {
        switch (group) {
            case 1: {
                //点击颜色后刷新版本
                if (isEmptyList(versionItems)) {
                    return;
                }
                int length = versionItems.size();
                for (int i = 0; i < length; i++) {
                    // For example, clicking color "R" with versions "64" and "128" looks up "R64"
                    // and "R128", and only versions with an entry become clickable.
                    String key = subSelected.code + versionItems.get(i).code;
                    if (selectedMap != null && selectedMap.containsKey(key)) {
                        versionItems.get(i).setSelectable("1");
                    } else {
                        versionItems.get(i).setSelectable("0");
                    }
                }
                break;
            }

            case 0:
                //第一次初始化进来
                if (!isEmptyList(colorItems) && !isEmptyList(versionItems)) {
                    //颜色和版本前面选择状态
                    String previousKey = "";
                    for (EigenvalueVO model : colorItems) {
                        if (model.isSelected()) {
                            previousKey = model.code;
                            break;
                        }
                    }

                    int length = versionItems.size();
                    for (int i = 0; i < length; i++) {
                        String key = previousKey + versionItems.get(i).code;
                        if (selectedMap != null && selectedMap.containsKey(key)) {
                            versionItems.get(i).setSelectable("1");
                        } else {
                            versionItems.get(i).setSelectable("0");
                        }
                    }
                } else if (!isEmptyList(colorItems)) {
                    //没版本数据
                    int length = colorItems.size();
                    for (int i = 0; i < length; i++) {
                        String key = colorItems.get(i).code;
                        if (selectedMap != null && selectedMap.containsKey(key)) {
                            colorItems.get(i).setSelectable("1");
                        } else {
                            colorItems.get(i).setSelectable("0");
                        }
                    }
                } else if (!isEmptyList(versionItems)) {
                    //只是版本数据
                    int length = versionItems.size();
                    for (int i = 0; i < length; i++) {
                        String key = versionItems.get(i).code;
                        if (selectedMap != null && selectedMap.containsKey(key)) {
                            versionItems.get(i).setSelectable("1");
                        } else {
                            versionItems.get(i).setSelectable("0");
                        }
                    }
                }
                break;
        }
    }

    /**
     * For each attribute key, looks for clusters whose code equals that key's mapped value and
     * whose name is "1", and stores that cluster's code and value. When several clusters match,
     * the last one wins. Both result and eigenvalueModel.attributes must be non-null.
     */
    private void buildSelectedMap(List<ShopCartInfoModel> result) {
        selectedMap = new HashMap<>();
        for (String key : eigenvalueModel.attributes.keySet()) {
            for (ShopCartInfoModel cluster : result) {
                if (cluster.code != null && cluster.code.equals(eigenvalueModel.attributes.get(key)) && "1".equals(cluster.name)) {
                    StringPairModel item = new StringPairModel();
                    item.key = cluster.code;
                    item.value = cluster.value;
                    selectedMap.put(key, item);
                }
            }
        }
    }

    /**
     * A null list is treated as empty.
     */
    private void clearSelection(List<EigenvalueVO> items) {
        int length = items != null ? items.size() : 0;
        for (int i = 0; i < length; i++) {
            items.get(i).setSelected(false);
        }
    }

    private void bindBlock(BlockView container, List<EigenvalueVO> items, ClusterAdapter adapter) {
        // The old child views are removed before the adapter is set again, so the items are
        // rebuilt from the current selected and selectable flags.
        container.removeAllViews();
        adapter.setItems(items);
        container.setAdapter(adapter);
    }

    //关闭loading框
    private void notifyDialog(BaseFragment baseFragment) {
        // Hides the loading indicator on the fragment passed in.
        baseFragment.hideLoading();
    }

    //点击颜色的監聽
    private final BlockView.OnBlockItemClickListener colorClickListener = new BlockView.OnBlockItemClickListener() {
        @Override
        public void onBlockItemClick(View parent, int position) {
            // Ignores clicks when the list is null or empty.
            if (colorItems == null || colorItems.size() < position
                    || colorItems.isEmpty()) {
                return;
            }

            EigenvalueVO clickedItem = colorItems.get(position);
            // Clicking the item that is already selected, or one marked not selectable, does
            // nothing.
            if (!clickedItem.isSelected() && clickedItem.isSelectable()) {
                clearSelection(colorItems);
                clickedItem.setSelected(true);  //保存点击的item

                //刷新颜色和版本的状态
                updateSelectableFlags(1, clickedItem);

                refreshSelection();
                bindBlock(colorBlock, colorItems, colorAdapter);

                if (!isEmptyList(versionItems)) {
                    bindBlock(versionBlock, versionItems, versionAdapter);
                }
            }
        }
    };

    //点击版本事件
    private final BlockView.OnBlockItemClickListener versionClickListener = new BlockView.OnBlockItemClickListener() {
        @Override
        public void onBlockItemClick(View parent, int position) {
            if (versionItems == null || versionItems.size() < position
                    || versionItems.isEmpty()) {
                return;
            }

            EigenvalueVO versionModel = versionItems.get(position);
            if (!versionModel.isSelected() && versionModel.isSelectable()) {
                clearSelection(versionItems);
                versionModel.setSelected(true);  //保存最后点击的数据

                // Unlike a color click, no selectable flags are recomputed here, because only the
                // color choice restricts the versions.
                refreshSelection();
                bindBlock(versionBlock, versionItems, versionAdapter);
            }
        }
    };
}

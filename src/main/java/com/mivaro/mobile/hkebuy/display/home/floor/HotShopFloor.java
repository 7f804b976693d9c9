/*
 * Builds the hot-shop floor. bindData reads the "new_hotshop" model and walks its child nodes for
 * a left group ("new_shop_left") and a right group ("new_right1"). It fills six image slots found
 * in initViews, one large and two small per side. Large slots get their click handling from the
 * inherited setLinkClickListener, while small slots open a product detail page through an
 * ActivityNavigator built on the activity passed to the constructor. After the node walk, a sticky
 * HomeTypedEvent of type TYPE_TWO can override the layout's visibility.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.SuningEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.config.HomeTypedEvent;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;
import java.util.Map;

public class HotShopFloor extends BaseFloor {
    private LinearLayout layoutShop;//热门店铺样式
    /**
     * bigLeftOne and bigRightOne take each side's large tile from the "big" and "big2" nodes; the
     * Two and Three views take the two tiles from the "small" and "small2" nodes.
     */
    private ImageView bigLeftOne;
    private ImageView bigLeftTwo;
    private ImageView bigLeftThree;
    private ImageView bigRightOne;
    private ImageView bigRightTwo;
    private ImageView bigRightThree;
    /**
     * Used only to build an ActivityNavigator inside the small-tile click handlers.
     */
    private SuningActivity hostActivity;
    public HotShopFloor(SuningActivity activity){
        this.hostActivity=activity;
    }
    /**
     * Resolves the container and the six slots from R.layout.home_shop_new. bindData uses these
     * fields without null checks, so they must be resolved before any bind.
     */
    @Override
    protected void initViews() {
        layoutShop = (LinearLayout) findView(R.id.layout_shop);
        bigLeftOne = (ImageView) findView(R.id.big_left_one);
        bigLeftTwo = (ImageView) findView(R.id.big_left_two);
        bigLeftThree = (ImageView) findView(R.id.big_left_three);
        bigRightOne = (ImageView) findView(R.id.big_right_one);
        bigRightTwo = (ImageView) findView(R.id.big_right_two);
        bigRightThree = (ImageView) findView(R.id.big_right_three);
    }

    /**
     * Visibility is decided step by step as nodes are read, so the last branch that touches
     * layoutShop wins unless an early return stops the walk.
     */
    @Override
    protected void bindData(Map<String, HKFloorModel> hkFloorModelMap) {
        // A null map, an empty map or a missing key leaves every view exactly as the previous bind
        // left it.
        if (null != hkFloorModelMap && !hkFloorModelMap.isEmpty() && hkFloorModelMap.containsKey("new_hotshop")) {
            HKFloorModel hkFloorModel = hkFloorModelMap.get("new_hotshop");
            // getNodes is called on the value directly, so the key must not map to null.
            final List<HKFloorModel.NodesBean> list = hkFloorModel.getNodes();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String Fullcode = list.get(i).getModelFullCode();
                    // Top-level nodes with any other model code are ignored.
                    if ("new_shop_left".equals(Fullcode)) {
                        List<HKFloorModel.NodesInBean> leftNodes = list.get(i).getNodes();
                        if (leftNodes != null) {
                            for (int j = 0; j < leftNodes.size(); j++) {
                                String fullcode2 = leftNodes.get(j).getModelFullCode();
                                if ("big".equals(fullcode2)) {
                                    List<HKFloorModel.TagInBean> list_big1 = leftNodes.get(j).getTag();
                                    if (list_big1 != null && list_big1.size() > 0) {
                                        // The code is stored on the tag before the next lines read
                                        // it back, so setLinkClickListener receives this code.
                                        list_big1.get(0).setTrickPoint("129007001");
                                        layoutShop.setVisibility(View.VISIBLE);
                                        loadImageWithPlaceholder(HomeUtils.prefixImageHost(list_big1.get(0).getPicUrl()), bigLeftOne, R.drawable.default_recommand);
                                        // The int link type is turned into a string by
                                        // concatenation, for example 2 becomes "2".
                                        setLinkClickListener(bigLeftOne, "" + list_big1.get(0).getLinkType(), list_big1.get(0).getLinkUrl(), list_big1.get(0).getTrickPoint());
                                    } else {
                                        // An empty "big" tag list hides the floor and returns.
                                        // That skips all remaining nodes and the sticky-event
                                        // check at the end.
                                        layoutShop.setVisibility(View.GONE);
                                        return;
                                    }
                                } else if ("small".equals(fullcode2)) {
                                    final List<HKFloorModel.TagInBean> list_small = leftNodes.get(j).getTag();
                                    if (list_small != null && list_small.size() > 0) {
                                        layoutShop.setVisibility(View.VISIBLE);
                                        // Two tags are needed. With exactly one, the layout is
                                        // hidden but the loop goes on. For example, a "small" node
                                        // with one tag hides the floor, and a later "big2" node
                                        // with tags makes it visible again.
                                        if (list_small.size() > 1) {
                                            if (list_small.get(0) != null && list_small.get(1) != null) {
                                                list_small.get(0).setTrickPoint("129007002");
                                                list_small.get(1).setTrickPoint("129007003");

                                                // Uses the tag's picture path when present.
                                                // Otherwise it builds an image address from the part
                                                // number and vendor code with the arguments 1, 200
                                                // and "".
                                                String url = !TextUtils.isEmpty(list_small.get(0).getPicUrl())
                                                        ? HomeUtils.prefixImageHost(list_small.get(0).getPicUrl())
                                                        : HomeUtils.buildImageUrl(list_small.get(0).getPartnumber(), list_small.get(0).getVendorCode(), 1, 200, "");
                                                loadImageWithPlaceholder(url, bigLeftTwo, R.drawable.default_recommand);
                                                String url2 = !TextUtils.isEmpty(list_small.get(1).getPicUrl())
                                                        ? HomeUtils.prefixImageHost(list_small.get(1).getPicUrl())
                                                        : HomeUtils.buildImageUrl(list_small.get(1).getPartnumber(), list_small.get(1).getVendorCode(), 1, 200, "");
                                                loadImageWithPlaceholder(url2, bigLeftThree, R.drawable.default_recommand);
                                                //设置点击事件
                                                bigLeftTwo.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The code is read from list_small when the tap
                                                        // happens, not when it is bound. That is why the
                                                        // list is captured as final.
                                                        StatisticsTools.setClickEvent((list_small.get(0).getTrickPoint()));
                                                        //跳转指定商详
                                                        ActivityNavigator activityNavigator = new ActivityNavigator(hostActivity);
                                                        // Opens the product detail page keyed by vendor code
                                                        // and part number, passing two empty strings and "2"
                                                        // as the remaining arguments.
                                                        activityNavigator.openGoodsDetailByProduct(list_small.get(0).getVendorCode(), list_small.get(0).getPartnumber(), "", "", "2");
                                                    }
                                                });
                                                // Mirrors the handler above for the second small
                                                // tag.
                                                bigLeftThree.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        StatisticsTools.setClickEvent((list_small.get(1).getTrickPoint()));
                                                        //跳转指定商详
                                                        ActivityNavigator activityNavigator = new ActivityNavigator(hostActivity);
                                                        activityNavigator.openGoodsDetailByProduct(list_small.get(1).getVendorCode(), list_small.get(1).getPartnumber(), "", "", "2");
                                                    }
                                                });
                                            }
                                        } else {
                                            // Hides the floor without returning, so later nodes
                                            // can still change visibility.
                                            layoutShop.setVisibility(View.GONE);
                                        }
                                    } else {
                                        layoutShop.setVisibility(View.GONE);
                                        // An empty or null small-tag list hides the floor and ends
                                        // the bind, the same as an empty "big" list.
                                        return;
                                    }
                                }
                            }
                        }
                    } else if ("new_right1".equals(Fullcode)) {
                        // The right group repeats the left-group logic with the "big2" and
                        // "small2" codes and its own statistics codes.
                        List<HKFloorModel.NodesInBean> rightNodes = list.get(i).getNodes();
                        if (rightNodes != null) {
                            for (int k = 0; k < rightNodes.size(); k++) {
                                String fullcode3 = rightNodes.get(k).getModelFullCode();
                                if ("big2".equals(fullcode3)) {
                                    List<HKFloorModel.TagInBean> list_big2 = rightNodes.get(k).getTag();
                                    if (list_big2 != null && list_big2.size() > 0) {
                                        list_big2.get(0).setTrickPoint("129007004");
                                        layoutShop.setVisibility(View.VISIBLE);
                                        loadImageWithPlaceholder(HomeUtils.prefixImageHost(list_big2.get(0).getPicUrl()), bigRightOne, R.drawable.default_recommand);
                                        setLinkClickListener(bigRightOne, "" + list_big2.get(0).getLinkType(), list_big2.get(0).getLinkUrl(), list_big2.get(0).getTrickPoint());
                                    } else {
                                        layoutShop.setVisibility(View.GONE);
                                        // Returns early, so later nodes and the sticky check are
                                        // skipped.
                                        return;
                                    }
                                } else if ("small2".equals(fullcode3)) {
                                    final List<HKFloorModel.TagInBean> list_small2 = rightNodes.get(k).getTag();
                                    if (list_small2 != null && list_small2.size() > 0) {
                                        layoutShop.setVisibility(View.VISIBLE);
                                        if (list_small2.size() > 1) {
                                            // If either of the two tags is null, the floor is
                                            // hidden and the loop continues.
                                            if (list_small2.get(0) != null && list_small2.get(1) != null) {
                                                list_small2.get(0).setTrickPoint("129007005");
                                                list_small2.get(1).setTrickPoint("129007006");

                                                String url = !TextUtils.isEmpty(list_small2.get(0).getPicUrl())
                                                        ? HomeUtils.prefixImageHost(list_small2.get(0).getPicUrl())
                                                        : HomeUtils.buildImageUrl(list_small2.get(0).getPartnumber(), list_small2.get(0).getVendorCode(), 1, 200, "");
                                                loadImageWithPlaceholder(url, bigRightTwo, R.drawable.default_recommand);
                                                String url2 = !TextUtils.isEmpty(list_small2.get(1).getPicUrl())
                                                        ? HomeUtils.prefixImageHost(list_small2.get(1).getPicUrl())
                                                        : HomeUtils.buildImageUrl(list_small2.get(1).getPartnumber(), list_small2.get(1).getVendorCode(), 1, 200, "");
                                                loadImageWithPlaceholder(url2, bigRightThree, R.drawable.default_recommand);
                                                //设置点击事件
                                                bigRightTwo.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        StatisticsTools.setClickEvent((list_small2.get(0).getTrickPoint()));
                                                        //跳转指定商详
                                                        ActivityNavigator activityNavigator = new ActivityNavigator(hostActivity);
                                                        activityNavigator.openGoodsDetailByProduct(list_small2.get(0).getVendorCode(), list_small2.get(0).getPartnumber(), "", "", "2");
                                                    }
                                                });
                                                bigRightThree.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        StatisticsTools.setClickEvent((list_small2.get(1).getTrickPoint()));
                                                        //跳转指定商详
                                                        ActivityNavigator activityNavigator = new ActivityNavigator(hostActivity);
                                                        activityNavigator.openGoodsDetailByProduct(list_small2.get(1).getVendorCode(), list_small2.get(1).getPartnumber(), "", "", "2");
                                                    }
                                                });
                                            } else {
                                                layoutShop.setVisibility(View.GONE);
                                            }
                                        } else {
                                            layoutShop.setVisibility(View.GONE);
                                        }
                                    } else {
                                        layoutShop.setVisibility(View.GONE);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //设置 楼层切换类型
            SuningEvent stickyEvent = EventBusProvider.getStickyEvent(HomeTypedEvent.class);
            // Runs only when no early return happened. It overrides whatever visibility the node
            // walk left.
            if (stickyEvent != null && stickyEvent.id== HomeTypedEvent.TYPE_TWO) {
                // The event data must be a non-null Boolean, because the cast unboxes it. True
                // hides the floor and false shows it.
                if((Boolean) stickyEvent.data){
                    layoutShop.setVisibility(View.GONE);
                }else{
                    layoutShop.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Nothing is resized; the layout's own dimensions are used.
     */
    @Override
    protected void adjustSizes(SuningActivity activity) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_shop_new;
    }

    @Override
    protected int getFloorId() {
        // Floor identifier 10, the value this floor reports to BaseFloor.
        return 10;
    }
}

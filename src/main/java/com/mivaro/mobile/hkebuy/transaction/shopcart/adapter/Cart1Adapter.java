/*
 * Feeds the shopping-cart expandable list: each group is a ShopcartShop and each child is one
 * entry of that shop's flattened CartItem list, drawn with one of several row layouts picked by
 * getChildType and getGroupType. The editMode flag is read by every bind method and listener, so
 * switching it changes both the layout and the click behaviour of each row, and refresh or
 * setEditMode redraws the whole list. Row actions (check boxes, quantity steppers, the number
 * dialog, long-press delete popups, the colour/size panel) change the CartItem or the groups list
 * locally and then pass the change to the owning ShopcartFragment through operateItem,
 * operateItems or removeItem. Colour and size models arrive through setEigenvalues and are matched
 * to rows by item number plus shop code.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.price.tag.PriceTagHelper;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ShopcartShop;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.Cart1ChildProductView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.Cart1ColorsView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.ColorVersionPanel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.EditNumberDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.HeaderStateProvider;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.PullToRefreshPinnedExpandableListView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.EigenvalueVO;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.EigenvalueVOModel;
import com.mivaro.mobile.hkebuy.util.SuningFunctionUtils;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the HeaderStateProvider for the pinned-header list, so the list asks this adapter
 * whether the sticky shop header is hidden, docked or being pushed away for any visible position.
 */
public class Cart1Adapter extends BaseExpandableListAdapter implements HeaderStateProvider {
    /**
     * Read by getChildType and getGroupType, so changing it changes the view type of most rows; it
     * is written only in setEditMode, which every caller (refresh, updateGroups) goes through so
     * that a notifyDataSetChanged always follows.
     */
    private boolean editMode = false;

    /**
     * Owner of this adapter and the source of the Context (through getContext); every data change
     * made by a row is reported back to it. It must be non-null at construction because initPopups
     * already inflates through getContext.
     */
    private ShopcartFragment fragment;

    /**
     * Owned by the adapter: updateGroups and setGroups copy the caller's shops into it, and the
     * delete listeners remove shops from it directly. The index in this list is the group position
     * the list view uses.
     */
    private List<ShopcartShop> groups;

    /**
     * Created once in initPopups and shared by every normal product row; each long press rebinds
     * the delete button's listener, so the popup always acts on the row that was pressed last.
     */
    private PopupWindow favorPopup;

    /**
     * Shared delete popup for invalid product rows, opened by NoFavorDeleteListener.
     */
    private PopupWindow noFavorPopup;

    /**
     * Shared delete popup for invalid packages and Xn product rows, opened by XnDeleteListener.
     */
    private PopupWindow xnPopup;

    /**
     * Key is item number followed by shop code; value is the colour view most recently bound for
     * that key. bindEigenvalueView with a null view walks this map to update every registered row
     * at once.
     */
    private Map<String, Cart1ColorsView> colorViews;

    /**
     * Filled by setEigenvalues under the key code + name, and read by bindEigenvalueView under
     * itemNo + shopCode, so a row shows colour and size only when those two concatenations are
     * equal.
     */
    private Map<String, EigenvalueVOModel> eigenvalueModels;

    /**
     * Injected through setListView; until then getHeaderState reports every header as hidden.
     */
    private PullToRefreshPinnedExpandableListView listView;

    /**
     * The fragment must be stored before initPopups runs, because inflating the popup layouts
     * calls getContext, which reads the fragment.
     */
    public Cart1Adapter(ShopcartFragment fragment) {
        this.fragment = fragment;
        groups = new ArrayList<ShopcartShop>();
        colorViews = new HashMap<String, Cart1ColorsView>();
        eigenvalueModels = new HashMap<String, EigenvalueVOModel>();
        initPopups();
    }

    /**
     * Builds the three long-press popups once, full width and wrapped height. A non-null
     * background together with outside-touchable lets a touch outside a popup dismiss it, and
     * focusable lets it take the back key.
     */
    @SuppressLint("InflateParams")
    private void initPopups() {
        View favorView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_opt, null);
        favorPopup = new PopupWindow(favorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        favorPopup.setBackgroundDrawable(new BitmapDrawable());
        favorPopup.setOutsideTouchable(true);
        favorPopup.setFocusable(true);

        // Same setup as the favor popup but with the layout used for invalid product rows.
        View noFavorView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_opt_nofavor, null);
        noFavorPopup = new PopupWindow(noFavorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        noFavorPopup.setBackgroundDrawable(new BitmapDrawable());
        noFavorPopup.setOutsideTouchable(true);
        noFavorPopup.setFocusable(true);

        // Same setup again, with the layout used by the Xn and invalid-package delete listener.
        View xnView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_opt_xn, null);
        xnPopup = new PopupWindow(xnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        xnPopup.setBackgroundDrawable(new BitmapDrawable());
        xnPopup.setOutsideTouchable(true);
        xnPopup.setFocusable(true);
    }

    /**
     * Decision order matters: isMainItemFlag is tested first, then the Xn package flag, then the
     * pre-sale state, and editMode only decides the last case. Example: flag false, not Xn,
     * pre-sale OTHER, editMode true gives 0; the same item with editMode false gives 1; flag true
     * and Xn true gives 4. Every result stays in 0..5, which the recycler needs because
     * getChildTypeCount returns 6.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        CartItem child = getChild(groupPosition, childPosition);
        //0：编辑状态普通商品，1：非编辑状态普通商品，2：虎博商品，3：失效商品，4：失效虎博商品，5：预售状态商品

        if (child.isMainItemFlag()) {
            if (child.isXnPackage()) {
                return 4;
            } else {
                return 3;
            }

        } else {
            if (child.isXnPackage()) {
                return 2;
            } else {
                if (child.getPreSaleState() != CartItem.PreSaleState.OTHER) {
                    return 5;
                } else {
                    if (editMode) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

            }
        }
    }

    /**
     * Must equal the number of distinct values getChildType can return; adding a seventh child
     * type without raising this breaks view recycling in the list.
     */
    @Override
    public int getChildTypeCount() {
        return 6;
    }

    /**
     * Type 0 (edit mode) is drawn by getProductView with a ProductHolder and type 1 by
     * getEditableProductView with an EditableProductHolder, although both inflate the same layout.
     * Type 5 (pre-sale) reaches the default branch and shares the type 1 view. Because the list
     * recycles views only within one type, a recycled convertView always carries the holder class
     * its method casts to.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case 0:
                return getProductView(groupPosition, childPosition, isLastChild, convertView, parent);

            case 1:
                return getEditableProductView(groupPosition, childPosition, isLastChild, convertView, parent);

            case 2:
                return getXnProductView(groupPosition, childPosition, isLastChild, convertView, parent);

            case 3:
                return getInvalidProductView(groupPosition, childPosition, isLastChild, convertView, parent);
            case 4:
                return getInvalidPackageView(groupPosition, childPosition, isLastChild, convertView, parent);
            default:
                return getEditableProductView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }

    /**
     * Child positions index the flattened item list, not getItems, so any code that removes an
     * item must remove it from the flattened list as well for this count to change.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getFlattenedItems().size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position past the flattened list; callers that act
     * later, such as the delete listeners, check the size first.
     */
    @Override
    public CartItem getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getFlattenedItems().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list does not try to keep
     * rows identified across a data change.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * A shop without a shop id is the group that collects invalid items and always gets type 2
     * regardless of editMode. Example: shop id null gives 2; shop id present and editMode false
     * gives 1.
     */
    @Override
    public int getGroupType(int groupPosition) {
        if (getGroup(groupPosition).getShopId() == null) {
            //失效商品分组
            return 2;
        } else {
            //编辑状态
            if (editMode) {
                return 0;
            }
            //正常状态
            else {
                return 1;
            }
        }
    }

    /**
     * Matches the three values getGroupType returns (0, 1, 2).
     */
    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    /**
     * Type 2 gets the invalid-items header with its clear button; types 0 and 1 share the shop
     * header, whose behaviour bindShop changes by reading editMode.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);

        if (type == 2) {
            return getShopInvalidView(groupPosition, isExpanded, convertView, parent);
        } else {
            return getShopView(groupPosition, isExpanded, convertView, parent);
        }
    }

    @Override
    public ShopcartShop getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Empties the list and redraws; this is the only way to reach zero groups, since updateGroups
     * and setGroups ignore an empty list.
     */
    public void clearGroups() {
        groups.clear();
        notifyDataSetChanged();
    }

    /**
     * Hands each invalid-items group's getItems list to the fragment's clear dialog. The adapter's
     * own groups are not changed here; the list only changes when the fragment later supplies new
     * groups.
     */
    private void removeInvalidItems() {
        for (ShopcartShop shop : groups) {
            if (shop.getShopId() == null) {
                fragment.showClearInvalidDialog(shop.getItems());
            }
        }
    }

    /**
     * Counts getItems (not the flattened list) of every shop that has a shop id. Example: shops
     * with 3 and 2 items plus an invalid group with 4 items give 5.
     */
    public int getValidProductCount() {
        int count = 0;
        for (ShopcartShop shop : groups) {
            if (shop.getShopId() != null) {
                count += shop.getItems().size();
            }
        }
        return count;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Reapplies the current mode, which reduces to notifyDataSetChanged; row listeners call it
     * after changing an item so check boxes and counts redraw.
     */
    public void refresh() {
        setEditMode(editMode, false);
    }

    /**
     * The notify is required because changing the flag changes the child and group view types, so
     * each visible row must be rebuilt with the matching layout and holder.
     */
    public void setEditMode(boolean editMode, boolean fromEditBtn) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * 失效商品视图
     */
    private View getInvalidProductView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Usual view-holder pattern: child views are looked up once when the row is inflated and
        // kept in a holder stored as the view's tag, and a recycled view reuses that holder.
        InvalidProductHolder holder;
        if (convertView == null) {
            holder = new InvalidProductHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart1_product_invalid, null, false);
            holder.anchor = convertView.findViewById(R.id.anchor);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cart1_invalid_product_name);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_cart1_invalid_item_img);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_cart1_invalid_desc);
            holder.findSameButton = (TextView) convertView.findViewById(R.id.bt_cart_invalid_item_find_same);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_cart_invalid_tag);
            holder.layout = convertView.findViewById(R.id.cart1_invalid_layout);
            holder.colorView = (Cart1ColorsView) convertView.findViewById(R.id.cart1_invalid_color_view);
            holder.extLayout = (LinearLayout) convertView.findViewById(R.id.cart1_invalid_ext_layout);
            holder.extView = (Cart1ChildProductView) convertView.findViewById(R.id.cart1_invalid_ext_view);
            holder.horLine = convertView.findViewById(R.id.iv_check_hor_line);
            holder.lineEnd = convertView.findViewById(R.id.v_line_end);
            holder.lineBefore = convertView.findViewById(R.id.v_line_before);
            // The extension view needs the context and fragment before bindInvalidProduct calls
            // parserView on it.
            holder.extView.setContext(getContext());
            holder.extView.setmShopcartFragment(fragment);
            convertView.setTag(holder);
        } else {
            holder = (InvalidProductHolder) convertView.getTag();
        }
        CartItem item = getChild(groupPosition, childPosition);
        // The long-press delete popup is attached only outside edit mode and is skipped for an
        // item that is both an Xn package child and a cross-shop Xn package child. The listener
        // captures the current group and child positions.
        if (!editMode) {
            if (!(item.isXnPackageChild() && item.isCrossShopXnPackageChild())) {
                holder.layout.setOnLongClickListener(new NoFavorDeleteListener(holder.anchor, groupPosition, childPosition));

            }
        }
        bindInvalidProduct(holder, item, groupPosition, childPosition);
        return convertView;
    }

    /**
     * Fills an invalid product row: name, image, stock notice, click navigation, colour/size text,
     * package connector lines, status tag and the extension (gifts or extend infos) block.
     */
    private void bindInvalidProduct(InvalidProductHolder holder, CartItem item, int groupPosition, int childPosition) {
        holder.nameView.setText(item.getItemName());
        Meteor.with(fragment).loadImage(item.getImageUrl(), holder.image);
        holder.descView.setText(item.getStockNotice());
        // In edit mode a tap only shows a toast; otherwise name-sale items open the channel detail
        // page and every other item opens the product page with the item's city code.
        holder.layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    fragment.showToast(R.string.shoppingcart_to_detail);
                } else {
                    if (item.isNameSale()) {
                        openDetailPage(item);
                    } else {
                        openProductPage(item, item.getCityCode());
                    }
                }
            }
        });

        // Registers the row's colour view under itemNo + shopCode before binding, so a later
        // setEigenvalues redraw can find it. Example: item number "A1" and shop code "S2" give the
        // key "A1S2".
        Map<String, Cart1ColorsView> map = colorViews;
        if (map != null) {
            map.put(item.getItemNo() + item.getShopCode(), holder.colorView);
            bindEigenvalueView(item, holder.colorView, item.getItemNo() + item.getShopCode());
        }

        // Package children draw connector lines; lineEnd is hidden on the last sub item so the
        // vertical line stops at that row.
        if (item.isPackageChild()) {
            holder.horLine.setVisibility(View.VISIBLE);
            holder.lineBefore.setVisibility(View.VISIBLE);
            holder.lineEnd.setVisibility(!item.isLastSubItem ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.horLine.setVisibility(View.GONE);
            holder.lineBefore.setVisibility(View.INVISIBLE);
            holder.lineEnd.setVisibility(View.INVISIBLE);
        }
        // Package children and the small or fixed package types hide the find-same button. Package
        // children also hide the status tag; the packages themselves show the pre-sale label, or
        // the invalid-product text when the state is OTHER.
        if (item.isPackageChild() || item.getPackageType() == CartItem.PackageType.SMALLPACKAGE || item.getPackageType() == CartItem.PackageType.FIXEDPACKAGE || item.getPackageType() == CartItem.PackageType.FIXEDPACKAGE_BOOK || item.getPackageType() == CartItem.PackageType.FIXEDPACKAGE_ORDER) {
            //小包、套餐
            holder.findSameButton.setVisibility(View.GONE);
            if (item.isPackageChild()) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
                CartItem.PreSaleState state = item.getPreSaleState();
                if (state != CartItem.PreSaleState.OTHER) {
                    holder.tagView.setText(state.getLabel());
                } else {
                    holder.tagView.setText(getString(R.string.cart_product_invalid));
                }
            }

        } else {
            // Items of any other kind always show the tag, with the pre-sale label or the
            // invalid-product text.
            holder.tagView.setVisibility(View.VISIBLE);
            CartItem.PreSaleState state = item.getPreSaleState();
            if (state != CartItem.PreSaleState.OTHER) {
                holder.tagView.setText(state.getLabel());
            } else {
                holder.tagView.setText(getString(R.string.cart_product_invalid));
            }
        }

        // The extension block appears when the item has extend infos or gifts, and a long press on
        // it opens the same delete popup as the row itself.
        if ((item.hasExtendInfos() || item.hasGifts())) {
            holder.extLayout.setVisibility(View.VISIBLE);
            holder.extView.parserView(item);
            holder.extLayout.setOnLongClickListener(new NoFavorDeleteListener(holder.anchor, groupPosition, childPosition));
        } else {
            holder.extLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Long-press handler for invalid product rows; it keeps the group and child positions from
     * bind time, and because earlier deletions can shift positions, the delete click checks both
     * sizes again before indexing.
     */
    class NoFavorDeleteListener implements OnLongClickListener {
        private View anchor;
        private int groupPos;
        private int childPos;

        public NoFavorDeleteListener(View anchor, int groupPos, int childPos) {
            this.anchor = anchor;
            this.groupPos = groupPos;
            this.childPos = childPos;
        }

        @Override
        public boolean onLongClick(View view) {
            // Shows the shared popup under this row's anchor and replaces the delete button's
            // listener, so the button acts on the positions held by this listener.
            noFavorPopup.showAsDropDown(anchor);
            View contentView = noFavorPopup.getContentView();
            View deleteView = contentView.findViewById(R.id.shoppingcart_item_nofavorclick_delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200219");
                    noFavorPopup.dismiss();
                    // Bounds checks guard against positions that are stale because the list
                    // changed between the bind and the tap.
                    if (groups.size() > groupPos) {
                        final ShopcartShop group = getGroup(groupPos);
                        final List<CartItem> items = group.getFlattenedItems();
                        if (items.size() > childPos) {
                            final CartItem item = items.get(childPos);
                            // Deleting a fixed package child deletes its whole package: the parent
                            // is found by parentItemNo in the shop and removed after the user
                            // confirms the dialog. If no parent matches, the tap does nothing.
                            if (item.isFixedPackageChild()) {
                                CartItem packageItem = group.getItemByCode(item.parentItemNo);
                                if (packageItem != null) {
                                    OnClickListener doListener = new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Removes the parent from both the flattened list and
                                            // the shop's items, drops the shop when the flattened
                                            // list is empty, redraws, and then reports the removal
                                            // to the fragment.
                                            items.remove(packageItem);
                                            group.getItems().remove(packageItem);
                                            if (items.isEmpty()) {
                                                groups.remove(groupPos);
                                            }
                                            refresh();
                                            fragment.removeItem(packageItem);
                                        }
                                    };
                                    OnClickListener cancleLisnter = new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    };
                                    fragment.showDialog(null, getString(R.string.cart1_delete_package), null, cancleLisnter, null, doListener);
                                }
                            } else {
                                // Other items are removed at once, with no confirmation. The local
                                // removal and refresh come before fragment.removeItem so the row
                                // disappears immediately.
                                items.remove(item);
                                group.getItems().remove(item);
                                if (items.isEmpty()) {
                                    groups.remove(groupPos);
                                }
                                refresh();
                                fragment.removeItem(item);

                            }
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * Cached child views of an invalid product row, created in getInvalidProductView and kept as
     * the row's tag.
     */
    public class InvalidProductHolder {
        public View anchor;
        public ImageView image;
        public TextView descView;
        public TextView nameView;
        public TextView findSameButton;
        public TextView tagView;
        public View layout;
        public Cart1ColorsView colorView;
        public LinearLayout extLayout;
        public Cart1ChildProductView extView;
        public View horLine;
        public View lineEnd;
        public View lineBefore;
    }

    /**
     * Row for an invalid Xn package (child type 4); outside edit mode a long press anywhere on the
     * row opens the Xn delete popup.
     */
    private View getInvalidPackageView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        InvalidPackageHolder holder;
        if (convertView == null) {
            holder = new InvalidPackageHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart1_product_invalid_xn, null, false);
            holder.anchor = convertView.findViewById(R.id.anchor);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_cart_invalid_package_tag);
            holder.verLine = convertView.findViewById(R.id.v_describe_ver_line);
            holder.actTypeView = (TextView) convertView.findViewById(R.id.tv_cart1_invalid_package_act_type);
            holder.packageTypeView = (TextView) convertView.findViewById(R.id.tv_cart1_invalid_package_type);
            holder.packageNameView = (TextView) convertView.findViewById(R.id.tv_cart1_invalid_package_name);
            convertView.setTag(holder);
        } else {
            holder = (InvalidPackageHolder) convertView.getTag();
        }
        if (!editMode) {
            convertView.setOnLongClickListener(new XnDeleteListener(holder.anchor, groupPosition, childPosition));
        }
        bindInvalidPackage(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return convertView;
    }

    /**
     * Long-press handler shared by invalid-package rows and Xn product rows. It removes exactly
     * the entry at the stored position, whatever its kind, without asking for confirmation.
     */
    class XnDeleteListener implements OnLongClickListener {
        private View anchor;
        private int groupPos;
        private int childPos;

        public XnDeleteListener(View anchor, int groupPos, int childPos) {
            this.anchor = anchor;
            this.groupPos = groupPos;
            this.childPos = childPos;
        }

        @Override
        public boolean onLongClick(View view) {
            xnPopup.showAsDropDown(anchor);
            View contentView = xnPopup.getContentView();
            View deleteView = contentView.findViewById(R.id.shoppingcart_item_nofavorclick_delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200219");
                    xnPopup.dismiss();

                    // Same stale-position guard as the other delete listeners; when the shop's
                    // flattened list becomes empty the whole shop is removed before redrawing.
                    if (groups.size() > groupPos) {
                        ShopcartShop group = getGroup(groupPos);
                        List<CartItem> items = group.getFlattenedItems();
                        if (items.size() > childPos) {
                            final CartItem item = items.get(childPos);
                            items.remove(item);
                            group.getItems().remove(item);
                            if (items.isEmpty()) {
                                groups.remove(groupPos);
                            }
                            refresh();
                            fragment.removeItem(item);
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * Cached child views of an invalid package row; bindInvalidPackage fills the name, status tag
     * and package type views.
     */
    public class InvalidPackageHolder {
        public View anchor;
        public TextView tagView;
        public View verLine;
        public TextView actTypeView;
        public TextView packageTypeView;
        public TextView packageNameView;
    }

    /**
     * Row for a valid Xn package (child type 2). In edit mode a long-press listener that only
     * returns true replaces any delete listener a recycled view still carries, and consumes the
     * press so no popup appears.
     */
    private View getXnProductView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        XnProductHolder holder;
        if (convertView == null) {
            holder = new XnProductHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart1_product_xn, null, false);
            holder.prehotTag = (TextView) convertView.findViewById(R.id.tv_cart_xn_prehot_tag);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_cart1_xn_product_type);
            holder.nameView = (TextView) convertView.findViewById(R.id.xn_name);
            holder.productLayout = convertView.findViewById(R.id.rl_cart1_xn_product);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cart1_xn_product);
            holder.topLine = convertView.findViewById(R.id.v_describe_top_ver_line);
            holder.divider = convertView.findViewById(R.id.view_cart1_xn_product_divider);
            holder.popView = convertView.findViewById(R.id.pop);

            holder.promoLayout = (RelativeLayout) convertView.findViewById(R.id.ll_cart1_promotion_describe);
            holder.promoTag = (TextView) convertView.findViewById(R.id.tv_promotion_tag);
            holder.promoDetail = (TextView) convertView.findViewById(R.id.tv_cart1_promotion_describe_detail);
            holder.goPromoView = (TextView) convertView.findViewById(R.id.tv_go_promotion_page);

            convertView.setTag(holder);
        } else {
            holder = (XnProductHolder) convertView.getTag();
        }
        if (!editMode) {
            // Outside edit mode the popup anchors at the row's pop view.
            holder.productLayout.setOnLongClickListener(new XnDeleteListener(holder.popView, groupPosition, childPosition));
        } else {
            holder.productLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        bindXnProduct(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return convertView;
    }

    /**
     * Cached child views of an Xn package row, including the promotion bar that bindPromotion
     * fills.
     */
    public class XnProductHolder {
        public View popView;
        public View topLine;
        public View divider;
        public TextView prehotTag;
        public TextView typeView;
        public View productLayout;
        public TextView nameView;
        public CheckBox checkBox;

        public RelativeLayout promoLayout;
        public TextView promoTag;
        public TextView promoDetail;
        public TextView goPromoView;
    }

    /**
     * The two check box modes keep separate state: in edit mode the box is always enabled and
     * shows and sets the tick-status flag (selection for editing); otherwise it shows the tick
     * status and is enabled only when isSelectedFlag is true. Both then report "check" to the
     * fragment and redraw.
     */
    private void bindXnProduct(final XnProductHolder holder, final CartItem item, int groupPosition, int childPosition) {

        if (editMode) {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(item.isTickStatusSelected());
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (isChecked) {
                        StatisticsTools.setClickEvent("1200212");
                    } else {
                        StatisticsTools.setClickEvent("1200214");
                    }
                    item.setTickStatusFlag(isChecked);
                    fragment.operateItem(item, "check");
                    refresh();
                }
            });
        } else {
            holder.checkBox.setChecked(item.isTickSelected());
            holder.checkBox.setEnabled(item.isSelectedFlag());
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (isChecked) {
                        StatisticsTools.setClickEvent("1200212");
                    } else {
                        StatisticsTools.setClickEvent("1200214");
                    }
                    item.setTickStatus(isChecked);
                    fragment.operateItem(item, "check");
                    refresh();
                }
            });
        }

        // Any pre-sale state other than OTHER replaces the check box with the state's label, so
        // such packages cannot be ticked from this row.
        CartItem.PreSaleState state = item.getPreSaleState();
        if (state != CartItem.PreSaleState.OTHER) {
            holder.checkBox.setVisibility(View.GONE);
            holder.prehotTag.setVisibility(View.VISIBLE);
            holder.prehotTag.setText(state.getLabel());
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.prehotTag.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getItemName());
        // Outside edit mode, Xn and cross-shop Xn packages open their web page and fixed packages
        // open the product page; taps on any other kind do nothing.
        holder.nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    fragment.showToast(R.string.shoppingcart_to_detail);
                } else {
                    if (item.isXnPackage() || item.isCrossShopXnPackage()) {
                        openXnPage(item);
                    } else if (item.isFixedPackage()) {
                        openProductPage(item, item.getCityCode());
                    }
                }
            }
        });
        // The statistics event fires during every bind, so it repeats each time the row is redrawn
        // or scrolled back into view.
        boolean canJump = item.isFixedPackage() || item.isFixedPackageBook() || item.isFixedPackageOrder();

        if (canJump) {
            StatisticsTools.setClickEvent("771004002");
        } else {
            StatisticsTools.setClickEvent("771004001");
        }

        // The activity-type label shows only for fixed package kinds with a zero shop code, a
        // promotion text resource other than -1 and a non-empty activity name. Example: a fixed
        // package with zero shop code and activity name "X" shows "X"; the same package with a
        // non-zero shop code hides the label.
        if (!canJump || !item.isZeroShopCode()) {
            holder.typeView.setVisibility(View.GONE);
        } else {
            if (item.getPromotionTextRes() == -1 || TextUtils.isEmpty(item.activityName)) {
                holder.typeView.setVisibility(View.GONE);
            } else {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(item.activityName);
            }
        }

        // Uses the same flag as bindPromotion, so the top line appears exactly when the promotion
        // bar is shown.
        if (item.isSelectedFlagValue()) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.INVISIBLE);
        }

        bindPromotion(item, holder.promoLayout, holder.divider, holder.goPromoView, holder.promoTag, holder.promoDetail);
    }

    /**
     * Needs an attached activity; otherwise nothing opens. The address is the QUAN_SUNING_COM
     * prefix followed by "xn_", the activity id and "_2.htm"; activity id "123" gives the prefix
     * plus "xn_123_2.htm".
     */
    private void openXnPage(CartItem item) {
        if (fragment.getActivity() != null) {
            ActivityNavigator an = new ActivityNavigator(fragment.getActivity());
            an.openWebView(SuningUrl.QUAN_SUNING_COM + "xn_" + item.activityId + "_2.htm");
        }

    }

    /**
     * Fills an invalid package row: name, then the pre-sale label or the invalid-product text as
     * the status tag.
     */
    private void bindInvalidPackage(InvalidPackageHolder holder, CartItem cartItem, int groupPosition, int childPosition) {
        holder.packageNameView.setText(cartItem.getItemName());
        CartItem.PreSaleState state = cartItem.getPreSaleState();
        if (state != CartItem.PreSaleState.OTHER) {
            holder.tagView.setText(state.getLabel());
        } else {
            holder.tagView.setText(getString(R.string.cart_product_invalid));
        }
        // Since && binds tighter than ||, the type label is hidden when the item is none of the
        // three fixed package kinds, or has a non-zero shop code, or has an empty activity name;
        // it shows only when all three tests pass.
        if (!cartItem.isFixedPackage() && !cartItem.isFixedPackageBook() && !cartItem.isFixedPackageOrder() || !cartItem.isZeroShopCode() || TextUtils.isEmpty(cartItem.activityName)) {
            holder.packageTypeView.setVisibility(View.GONE);
        } else {
            holder.packageTypeView.setText(cartItem.activityName);
            holder.packageTypeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 普通商品视图
     */
    private View getEditableProductView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Used for child types 1 and 5 (not in edit mode, or pre-sale). It inflates the same
        // layout as getProductView but keeps an EditableProductHolder, which bindEditableProduct
        // fills.
        EditableProductHolder holder;
        if (convertView == null) {
            holder = new EditableProductHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart1_product_normal, null, false);

            // Anchor for the favor delete popup opened by a long press on the row.
            holder.popAction = convertView.findViewById(R.id.view_cart1_pop_action);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cart1_product);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_cart1_product_img);
            holder.infoIcon = (TextView) convertView.findViewById(R.id.iv_cart1_product_infoicon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cart1_product_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_cart1_product_price);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_cart1_product_num);
            holder.errorDesc = (TextView) convertView.findViewById(R.id.tv_cart1_product_errordesc);
            holder.productLayout = convertView.findViewById(R.id.rl_cart1_product);

            holder.noEditNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_no_edit_num);
            holder.noEditAddButton = (ImageView) convertView.findViewById(R.id.no_edit_add_bt);
            holder.noEditSubButton = (ImageView) convertView.findViewById(R.id.no_edit_sub_bt);
            holder.noEditNumView = (TextView) convertView.findViewById(R.id.no_edit_product_num);
            holder.noEditAddButton1 = convertView.findViewById(R.id.no_edit_add_bt_1);
            holder.noEditSubButton1 = convertView.findViewById(R.id.no_edit_sub_bt_1);
            holder.noEditNumView1 = convertView.findViewById(R.id.no_edit_product_num_1);

            holder.productLayoutRl = (RelativeLayout) convertView.findViewById(R.id.rl_cart1_product);
            holder.promoTagView = (TextView) convertView.findViewById(R.id.tv_cart1_product_promotion_tag);
            holder.specialView = (TextView) convertView.findViewById(R.id.tv_cart1_product_special);
            holder.promoLayout = (RelativeLayout) convertView.findViewById(R.id.ll_cart1_promotion_describe);
            holder.promoTag = (TextView) convertView.findViewById(R.id.tv_promotion_tag);
            holder.promoDetail = (TextView) convertView.findViewById(R.id.tv_cart1_promotion_describe_detail);
            holder.goPromoView = (TextView) convertView.findViewById(R.id.tv_go_promotion_page);
            holder.divider = convertView.findViewById(R.id.view_cart1_product_divider);
            holder.topLineView = convertView.findViewById(R.id.line_top_view);
            holder.topLine = convertView.findViewById(R.id.line_top);
            holder.bottomLineView = convertView.findViewById(R.id.line_bottom_view);
            holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.all_cart1_gift_layout);
            holder.giftView = (Cart1ChildProductView) convertView.findViewById(R.id.cart1_gift_layout);
            // The gift view needs the context and fragment before bindGiftLayout calls parserView.
            holder.giftView.setContext(getContext());
            holder.giftView.setmShopcartFragment(fragment);
            holder.colorView = (Cart1ColorsView) convertView.findViewById(R.id.cart1_color_view);
            holder.horLine = convertView.findViewById(R.id.iv_check_hor_line);
            holder.lineEnd = convertView.findViewById(R.id.v_line_end);
            holder.lineBefore = convertView.findViewById(R.id.v_line_before);

            //add Bundle items
            holder.packageLayout = convertView.findViewById(R.id.ll_package_price);
            holder.packageAddButton = (ImageView) convertView.findViewById(R.id.package_no_edit_add_bt);
            holder.packageSubButton = (ImageView) convertView.findViewById(R.id.package_no_edit_sub_bt);
            holder.packageNumView = (TextView) convertView.findViewById(R.id.package_no_edit_product_num);
            holder.packageNameView = (TextView) convertView.findViewById(R.id.tv_cart1_normal_package_name);
            holder.packagePriceView = (TextView) convertView.findViewById(R.id.tv_cart1_package_price);
            holder.discountPriceView = (TextView) convertView.findViewById(R.id.tv_cart1_package_discount_price);
            holder.taxFareView = (TextView) convertView.findViewById(R.id.tv_cart1_package_tax_fare);
            holder.packageErrorView = (TextView) convertView.findViewById(R.id.tv_cart1_package_errordesc);
            holder.weightView = (TextView) convertView.findViewById(R.id.tv_cart1_product_weight);
            convertView.setTag(holder);
        } else {
            holder = (EditableProductHolder) convertView.getTag();
        }
        bindEditableProduct(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return convertView;
    }

    //单品
    public class EditableProductHolder {
        /**
         * Cached views of a normal row outside edit mode. The plain count text and the stepper are
         * alternatives, chosen by isSelectedFlag in bindEditableProduct.
         */
        public View popAction;
        public CheckBox checkBox;
        public ImageView image;
        public TextView infoIcon, numView, errorDesc, nameView, priceView;
        public View productLayout;

        public LinearLayout noEditNumLayout;
        public ImageView noEditAddButton, noEditSubButton;
        public TextView noEditNumView;
        public View noEditAddButton1, noEditSubButton1, noEditNumView1;

        public TextView promoTagView;

        public RelativeLayout promoLayout, productLayoutRl;
        public TextView promoTag;
        public TextView promoDetail;
        public TextView goPromoView;
        public TextView specialView;

        public View divider;
        public View topLineView;
        public View bottomLineView;
        public LinearLayout giftLayout;
        public Cart1ChildProductView giftView;
        public Cart1ColorsView colorView;
        public View topLine;

        //line control
        public View horLine;
        public View lineEnd;
        public View lineBefore;

        //add Bundle logic views
        public View packageLayout;
        public TextView packageNameView;
        public ImageView packageAddButton;
        public ImageView packageSubButton;
        public TextView packageNumView;
        public TextView packagePriceView;
        public TextView discountPriceView;
        public TextView taxFareView;
        public TextView packageErrorView;
        public TextView weightView;
    }

    /**
     * Binds a normal row outside edit mode; the long press always opens the favor delete popup for
     * this position.
     */
    private void bindEditableProduct(EditableProductHolder holder, final CartItem item, int groupPosition, int childPosition) {
        holder.productLayoutRl.setOnLongClickListener(new FavorDeleteListener(holder.popAction, groupPosition, childPosition));

        // Package children and purchase-buy items get no check box or stepper, only the "×N"
        // count; the horizontal connector is hidden for accessory children.
        if (item.isPackageChild() || item.getPromotionType() == CartItem.PromotionType.PURCHASE_BUY) {
            //is package child
            holder.errorDesc.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.GONE);
            holder.horLine.setVisibility(item.isAccessoryChild() ? View.GONE : View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.numView.setVisibility(View.VISIBLE);
            holder.noEditNumLayout.setVisibility(View.GONE);

        } else {
            holder.errorDesc.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.VISIBLE);
            holder.horLine.setVisibility(View.GONE);
            // Items that cannot be selected show only the count text; selectable items get the
            // stepper.
            if (!item.isSelectedFlag()) {

                holder.noEditNumLayout.setVisibility(View.GONE);
                holder.numView.setVisibility(View.VISIBLE);
            } else {
                holder.noEditNumLayout.setVisibility(View.VISIBLE);
                holder.numView.setVisibility(View.GONE);
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isTickSelected());
            holder.checkBox.setEnabled(item.isSelectedFlag());
            // Outside edit mode ticking sets the tick status, reports "check" to the fragment and
            // redraws so the shop's check box follows.
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (isChecked) {
                        StatisticsTools.setClickEvent("1200212");
                    } else {
                        StatisticsTools.setClickEvent("1200214");
                    }
                    item.setTickStatus(isChecked);
                    fragment.operateItem(item, "check");
                    refresh();
                }
            });
        }
        holder.bottomLineView.setVisibility(View.GONE);

        bindProductType(holder.nameView, item);
        item.bindPriceView(getContext(), holder.priceView);
        // Count text built from the cart1_num_prefix_X string resource with the quantity as its
        // argument.
        holder.numView.setText(getString(R.string.cart1_num_prefix_X, item.getQuantity()));
        // The esb badge appears only when the item has esb text, coloured by getEsbColor.
        String esbText = item.getEsbText();
        if (TextUtils.isEmpty(esbText)) {
            holder.infoIcon.setVisibility(View.GONE);
        } else {
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.infoIcon.setBackgroundColor(item.getEsbColor());
            holder.infoIcon.setText(esbText);
        }
        // The final visibility of the error line is set here by the stock text, so it overrides
        // the visibility chosen in the branch above.
        String stockText = item.getStockDisplayText();
        if (TextUtils.isEmpty(stockText)) {
            holder.errorDesc.setVisibility(View.GONE);
        } else {
            holder.errorDesc.setText(stockText);
            holder.errorDesc.setVisibility(View.VISIBLE);
        }

        Meteor.with(fragment).loadImage(item.getImageUrl(), holder.image);
        bindQuantityText(holder.promoTagView, item);

        // Tapping the product area reports a click event and opens the channel detail page for
        // name-sale items, or the product page otherwise.
        holder.productLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200201");
                if (item.isNameSale()) {
                    openDetailPage(item);
                } else {
                    openProductPage(item, item.getCityCode());
                }

            }
        });

        bindPromotion(item, holder.promoLayout, holder.divider, holder.goPromoView, holder.promoTag, holder.promoDetail);
        bindGiftLayout(item, holder.giftLayout, holder.giftView, holder.popAction, groupPosition, childPosition);

        // One QuantityWatcher per count view, kept in its tag, because addTextChangedListener adds
        // watchers rather than replacing them; reusing the tagged watcher and just pointing it at
        // the new holder and item stops a recycled row from collecting several watchers.
        QuantityWatcher watcher = null;
        Object tag = holder.noEditNumView.getTag();
        if (tag != null) {
            watcher = (QuantityWatcher) tag;
        }
        if (watcher != null) {
            watcher.setEditableHolder(holder);
            watcher.setProduct(item);
        } else {
            watcher = new QuantityWatcher(false, false);
            watcher.setProduct(item);
            watcher.setEditableHolder(holder);
            holder.noEditNumView.setTag(watcher);
            holder.noEditNumView.addTextChangedListener(watcher);
        }
        // setText here fires the watcher; the text equals the stored quantity, so the watcher only
        // updates the buttons and reports nothing. Package children skip this step.
        if (!item.isPackageChild()) {
            holder.noEditNumView.setText(item.getQuantity());
        }

        // Tapping either count view opens the number dialog for this item.
        holder.noEditNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberDialog(holder.noEditNumView, item);
            }
        });
        holder.noEditNumView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberDialog(holder.noEditNumView, item);
            }
        });

        // Raises the count by one, capped at AppConfig.getMaxQuantity; writing the text fires the
        // watcher, which stores and reports the new quantity. Example: 4 with max 99 becomes 5; at
        // 99 the count stays 99, the button is disabled and the unchanged text triggers no report.
        holder.noEditAddButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200215");
                int quantity = item.getQuantityInt();
                if (quantity < AppConfig.getMaxQuantity()) {
                    quantity++;
                }
                holder.noEditAddButton1.setEnabled(quantity < AppConfig.getMaxQuantity());
                holder.noEditNumView.setText(String.valueOf(quantity));
            }
        });
        // Lowers the count by one with a floor of 1. Example: 3 becomes 2; at 1 the text stays 1
        // and the watcher reports nothing.
        holder.noEditSubButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200216");
                int quantity = item.getQuantityInt();
                if (quantity > 1) {
                    quantity--;
                }
                holder.noEditSubButton1.setEnabled(quantity <= 1 ? false : true);
                holder.noEditNumView.setText(String.valueOf(quantity));
            }
        });

        // Accessory, Xn and fixed package children draw a vertical connector; it ends at the last
        // accessory for accessory items and at the last sub item for package children.
        if (item.hasAccessories || item.isXnPackageChild() || item.isFixedPackageChild()) {
            holder.lineBefore.setVisibility(View.VISIBLE);
            if (item.hasAccessories) {
                holder.lineEnd.setVisibility(!item.lastAccessory ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.lineEnd.setVisibility(!(item.isLastSubItem) ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            holder.lineBefore.setVisibility(View.INVISIBLE);
            holder.lineEnd.setVisibility(View.INVISIBLE);
        }

        // The last sub item of a fixed or Xn package also draws the package footer: the parent's
        // price, tax fare for overseas parents, the parent's stock text, and a stepper that edits
        // the parent's quantity. parentItem must be set on such children.
        if ((item.isFixedPackageChild() || item.isXnPackageChild()) && item.isLastSubItem) {
            CartItem parent = item.parentItem;
            holder.packageLayout.setVisibility(View.VISIBLE);
            holder.discountPriceView.setVisibility(View.GONE);

            parent.bindPriceView(getContext(), holder.packagePriceView);
            if (parent.isTaxFareVisible() && parent.isOverseasFlag()) {
                holder.taxFareView.setVisibility(View.VISIBLE);
                holder.taxFareView.setText(parent.getTaxFareText());
            } else {
                holder.taxFareView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(parent.getStockDisplayText())) {
                holder.packageErrorView.setVisibility(View.GONE);
            } else {
                holder.packageErrorView.setVisibility(View.VISIBLE);
                holder.packageErrorView.setText(parent.getStockDisplayText());
            }

            bindQuantityEditor(holder, parent,
                    holder.packageAddButton, holder.packageSubButton, holder.packageNumView);
        } else {
            holder.packageLayout.setVisibility(View.GONE);
        }

        // Registers the colour view under itemNo + shopCode and binds any colour/size model
        // already known for that key.
        if (colorViews != null) {
            colorViews.put(item.getItemNo() + item.getShopCode(), holder.colorView);
            bindEigenvalueView(item, holder.colorView, item.getItemNo() + item.getShopCode());
        }
        // Weight preview appears only when the item has weight data.
        if (item.hasWeight()) {
            /** 重量预览 */
            holder.weightView.setText(item.getWeightText());
            holder.weightView.setVisibility(View.VISIBLE);
        } else {
            holder.weightView.setVisibility(View.GONE);
        }
        holder.specialView.setVisibility(View.GONE);

    }

    /**
     * Purchase-buy items get the name with a purchase tag prefix through PriceTagHelper; all
     * others show the plain name.
     */
    public void bindProductType(TextView textView, CartItem item) {
        if (item.getPromotionType() == CartItem.PromotionType.PURCHASE_BUY) {
            PriceTagHelper.setTagPrefixText(
                    getContext(), textView, item.getItemName(),
                    getString(R.string.cart1_product_type_purchase),
                    PriceTagHelper.PriceTagType.PURCHASE_PRODUCT);
        } else {
            textView.setText(item.getItemName());
        }
    }

    /**
     * The promotion text resource uses two marker values: -1 hides the label, -2 shows the
     * activity name (hidden if empty), and any other value is a string resource id. Purchase-buy
     * items always hide it. Example: -2 with activity name "Y" shows "Y".
     */
    public void bindQuantityText(TextView textView, CartItem item) {
        int promoTextRes = item.getPromotionTextRes();
        if (promoTextRes == -1 || item.getPromotionType() == CartItem.PromotionType.PURCHASE_BUY) {
            textView.setVisibility(View.GONE);
        } else if (promoTextRes == -2) {
            if (!TextUtils.isEmpty(item.activityName)) {
                textView.setText(item.activityName);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setText(promoTextRes);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening the dialog needs a fragment that is attached, not being removed and still has a
     * FragmentManager; otherwise it logs and returns. The IllegalStateException catch covers
     * showing a dialog after the fragment's state has been saved.
     */
    private void showNumberDialog(final TextView view, final CartItem item) {
        try {
            if (fragment == null || fragment.isRemoving() || fragment.isDetached() || fragment.getFragmentManager() == null) {
                SuningLog.e("Cart1Adapter", "show error : fragment manager is destroy.");
                return;
            }
            EditNumberDialog.NumberConfirmListener listener = new EditNumberDialog.NumberConfirmListener() {
                @Override
                public void onNumberConfirmed(String value) {
                    view.setText(value);
                    item.setQuantity(value);
                    item.setTickStatus(true);
                    fragment.operateItem(item, "quantity");
                }
            };
            EditNumberDialog.EditNumberDialogBuilder builder = new EditNumberDialog.EditNumberDialogBuilder();
            builder.setListener(listener);
            // The dialog is given the view's current text (the quantity string) and the item's
            // available quantity and arrival text.
            builder.setName(view.getText().toString());
            builder.setAvailableQty(String.valueOf(item.getAvailableQtyInt()));
            builder.setAvailableQtyMsg(item.getArrivalText());
            builder.show(fragment.getFragmentManager());
        } catch (IllegalStateException e) {
            SuningLog.i("toEditNumberDialog", "IllegalStateException=" + e.getMessage());
        } catch (Exception e) {
            SuningLog.i("toEditNumberDialog", "Exception=" + e.getMessage());
        }
    }

    /**
     * Watches one count view and turns typed or stepped changes into quantity updates. isShop
     * picks the holder (ProductHolder when true, EditableProductHolder when false) and isEditable
     * picks the package stepper fields over the item's own stepper; each instance lives in its
     * view's tag and is re-pointed on every bind.
     */
    class QuantityWatcher implements TextWatcher {
        private CartItem product;
        private ProductHolder productHolder;
        private EditableProductHolder editableHolder;

        /**
         * Set while the watcher writes its own view, so the nested afterTextChanged returns before
         * doing anything more.
         */
        private boolean updating = false;
        private boolean isShop, isEditable;

        private TextView quantityView;
        private ImageView addButton, subButton;

        private View addButton1, subButton1;

        public QuantityWatcher(boolean isShop, boolean isEditable) {
            this.isShop = isShop;
            this.isEditable = isEditable;
        }

        public void setProduct(CartItem product) {
            this.product = product;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Views are resolved again on each change because a recycled row may have pointed the
            // watcher at a new holder.
            bindViews();
            // Emptied text resets the quantity to "1", ticks the item and reports it. Removing the
            // pending task before posting it again means rapid edits leave one delayed
            // IME-hide-and-refresh, run a second after the last edit.
            if (TextUtils.isEmpty(editable.toString())) {
                product.setQuantity("1");
                product.setTickStatus(true);
                fragment.operateItem(product, "quantity");
                handler.removeCallbacks(hideImeTask);
                handler.postDelayed(hideImeTask, 1000L);
                return;
            }
            if (updating) {
                return;
            }
            // A value starting with "0", such as "0" or "05", is replaced with the stored
            // quantity; the updating flag stops that nested change from being handled again.
            if (editable.toString().trim().startsWith("0")) {
                updating = true;
                quantityView.setText(product.getQuantity());
                updating = false;
            } else if (!product.getQuantity().equals(editable.toString().trim())) {
                StatisticsTools.setClickEvent("1010105");
                product.setQuantity(editable.toString().trim());
                product.setTickStatus(true);
                fragment.operateItem(product, "quantity");
                handler.removeCallbacks(hideImeTask);
                handler.postDelayed(hideImeTask, 1000L);
            }
            // parseInt expects the stored quantity to be a decimal integer string; anything else
            // throws NumberFormatException here.
            updateButtons(Integer.parseInt(product.getQuantity()), product);

        }

        public void setEditableHolder(EditableProductHolder holder) {
            this.editableHolder = holder;
        }

        public void setProductHolder(ProductHolder holder) {
            this.productHolder = holder;
        }

        /**
         * Chooses the target views from the two flags. Only the non-editable branches set
         * addButton1 and subButton1, which matches updateButtons using those fields only when
         * isEditable is false.
         */
        private void bindViews() {
            if (isShop) {
                if (isEditable) {
                    quantityView = productHolder.packageNumView;
                    addButton = productHolder.packageAddButton;
                    subButton = productHolder.packageSubButton;
                } else {
                    quantityView = productHolder.noEditNumView;
                    addButton1 = productHolder.addButton1;
                    subButton1 = productHolder.subButton1;
                    addButton = productHolder.addButton;
                    subButton = productHolder.subButton;
                }
            } else {
                if (isEditable) {
                    quantityView = editableHolder.packageNumView;
                    addButton = editableHolder.packageAddButton;
                    subButton = editableHolder.packageSubButton;
                } else {
                    quantityView = editableHolder.noEditNumView;
                    addButton1 = editableHolder.noEditAddButton1;
                    subButton1 = editableHolder.noEditSubButton1;
                    addButton = editableHolder.noEditAddButton;
                    subButton = editableHolder.noEditSubButton;
                }
            }
        }

        /**
         * 根据购买数量和可用库存量更新增减数量按钮
         *
         * @param quantity 购买数量
         * @param item     对应商品
         */
        private void updateButtons(int quantity, CartItem item) {
            // The add button stays enabled only while the quantity is below the available stock.
            // Example: quantity 3 with 5 available enables both buttons; quantity 5 disables add;
            // quantity 1 disables sub. The editable mode toggles the package buttons, the other
            // mode the secondary buttons, and the backgrounds always go on addButton and
            // subButton.
            boolean isArrow = quantity < item.getAvailableQtyInt();
            if (isEditable) {
                subButton.setEnabled(quantity > 1);
                addButton.setEnabled(isArrow);
            } else {
                subButton1.setEnabled(quantity > 1);
                addButton1.setEnabled(isArrow);
            }

            subButton.setBackgroundResource(buttonBackground(quantity > 1, false));
            addButton.setBackgroundResource(buttonBackground(isArrow, true));
        }

        /**
         * Maps the enabled state and the button kind to one of four drawables.
         */
        private int buttonBackground(boolean enabled, boolean isAdd) {
            if (isAdd) {
                if (enabled) {
                    return R.drawable.shoppingcart_add_btn_enabled;
                } else {
                    return R.drawable.shoppingcart_add_btn_disabled;
                }
            } else {
                if (enabled) {
                    return R.drawable.shoppingcart_sub_btn_enabled;
                } else {
                    return R.drawable.shoppingcart_sub_btn_disabled;
                }
            }
        }
    }


    /**
     * Cached views of a normal row in edit mode; the field set mirrors EditableProductHolder
     * because both inflate the same layout.
     */
    public class ProductHolder {
        public View topLineView;
        public View bottomLineView;
        public View divider;

        public CheckBox checkBox;
        public ImageView image;
        public TextView infoIcon, numView, errorDesc, nameView, priceView, productPromoTag;

        public View productLayout;

        public RelativeLayout promoLayout;
        public TextView promoTag;
        public TextView promoDetail;
        public TextView goPromoView;

        public ImageView subButton, addButton;

        public LinearLayout noEditNumLayout;
        public TextView noEditNumView;
        public View addButton1, subButton1, noEditLayout;


        public LinearLayout giftLayout;
        public Cart1ChildProductView giftView;
        public Cart1ColorsView colorView;
        public View topLine;

        //line control
        public View horLine;
        public View lineEnd;
        public View lineBefore;

        //add Bundle logic views
        public View packageLayout;
        public TextView packageNameView;
        public ImageView packageAddButton;
        public ImageView packageSubButton;
        public TextView packageNumView;
        public TextView packagePriceView;
        public TextView discountPriceView;
        public TextView taxFareView;
        public TextView packageErrorView;
        public TextView weightView;
    }

    /**
     * Used only for child type 0 (normal item in edit mode); bindProduct fills the holder.
     */
    private View getProductView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            holder = new ProductHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart1_product_normal, null, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cart1_product);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_cart1_product_img);
            holder.infoIcon = (TextView) convertView.findViewById(R.id.iv_cart1_product_infoicon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cart1_product_name);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_cart1_product_num);
            holder.subButton = (ImageView) convertView.findViewById(R.id.no_edit_sub_bt);
            holder.addButton = (ImageView) convertView.findViewById(R.id.no_edit_add_bt);
            holder.noEditNumView = (TextView) convertView.findViewById(R.id.no_edit_product_num);
            holder.addButton1 = convertView.findViewById(R.id.no_edit_add_bt_1);
            holder.subButton1 = convertView.findViewById(R.id.no_edit_sub_bt_1);
            holder.noEditLayout = convertView.findViewById(R.id.ll_no_edit_num);
            holder.productLayout = convertView.findViewById(R.id.rl_cart1_product);
            holder.errorDesc = (TextView) convertView.findViewById(R.id.tv_cart1_product_errordesc);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_cart1_product_price);

            holder.productPromoTag = (TextView) convertView.findViewById(R.id.tv_cart1_product_promotion_tag);

            holder.noEditNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_no_edit_num);
            holder.promoLayout = (RelativeLayout) convertView.findViewById(R.id.ll_cart1_promotion_describe);
            holder.promoTag = (TextView) convertView.findViewById(R.id.tv_promotion_tag);
            holder.promoDetail = (TextView) convertView.findViewById(R.id.tv_cart1_promotion_describe_detail);
            holder.goPromoView = (TextView) convertView.findViewById(R.id.tv_go_promotion_page);
            holder.divider = convertView.findViewById(R.id.view_cart1_product_divider);
            holder.topLineView = convertView.findViewById(R.id.line_top_view);
            holder.topLine = convertView.findViewById(R.id.line_top);
            holder.bottomLineView = convertView.findViewById(R.id.line_bottom_view);
            holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.all_cart1_gift_layout);
            holder.giftView = (Cart1ChildProductView) convertView.findViewById(R.id.cart1_gift_layout);
            holder.giftView.setContext(getContext());
            holder.giftView.setmShopcartFragment(fragment);
            holder.colorView = (Cart1ColorsView) convertView.findViewById(R.id.cart1_color_view);
            holder.lineEnd = convertView.findViewById(R.id.v_line_end);
            holder.lineBefore = convertView.findViewById(R.id.v_line_before);
            holder.horLine = convertView.findViewById(R.id.iv_check_hor_line);
            //add Bundle items
            holder.packageLayout = convertView.findViewById(R.id.ll_package_price);
            holder.packageAddButton = (ImageView) convertView.findViewById(R.id.package_no_edit_add_bt);
            holder.packageSubButton = (ImageView) convertView.findViewById(R.id.package_no_edit_sub_bt);
            holder.packageNumView = (TextView) convertView.findViewById(R.id.package_no_edit_product_num);
            holder.packagePriceView = (TextView) convertView.findViewById(R.id.tv_cart1_package_price);
            holder.discountPriceView = (TextView) convertView.findViewById(R.id.tv_cart1_package_discount_price);
            holder.packageErrorView = (TextView) convertView.findViewById(R.id.tv_cart1_package_errordesc);
            holder.packageNameView = (TextView) convertView.findViewById(R.id.tv_cart1_normal_package_name);
            holder.taxFareView = (TextView) convertView.findViewById(R.id.tv_cart1_package_tax_fare);
            holder.packageErrorView = (TextView) convertView.findViewById(R.id.tv_cart1_package_errordesc);
            holder.weightView = (TextView) convertView.findViewById(R.id.tv_cart1_product_weight);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        bindProduct(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return convertView;
    }

    /**
     * Edit-mode binding: the name is hidden, tapping the product only shows a toast, and the check
     * box selects items for editing rather than for checkout.
     */
    private void bindProduct(ProductHolder holder, final CartItem item, int groupPosition, int childPosition) {

        // Package children and purchase-buy items get no check box or stepper, only the count
        // text.
        if (item.isPackageChild() || item.getPromotionType() == CartItem.PromotionType.PURCHASE_BUY) {
            //is package child or Purchase type
            holder.topLine.setVisibility(View.GONE);
            holder.horLine.setVisibility(item.isAccessoryChild() ? View.GONE : View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.numView.setVisibility(View.VISIBLE);
            holder.noEditNumLayout.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            if (!item.isSelectedFlag()) {
                holder.noEditNumLayout.setVisibility(View.GONE);
                holder.numView.setVisibility(View.VISIBLE);
            } else {
                holder.noEditNumLayout.setVisibility(View.VISIBLE);
                holder.numView.setVisibility(View.GONE);
            }
            holder.horLine.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // setChecked runs twice and the second call wins, so the box shows
            // isTickStatusSelected, the edit-mode selection; enabled still follows isSelectedFlag.
            holder.checkBox.setChecked(item.isTickSelected());
            holder.checkBox.setEnabled(item.isSelectedFlag());
            holder.checkBox.setChecked(item.isTickStatusSelected());

            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (isChecked) {
                        StatisticsTools.setClickEvent("1200212");
                    } else {
                        StatisticsTools.setClickEvent("1200214");
                    }
                    // Edit-mode ticking sets the tick-status flag, then reports "check" and
                    // redraws.
                    item.setTickStatusFlag(isChecked);
                    fragment.operateItem(item, "check");
                    refresh();
                }
            });
        }
        holder.bottomLineView.setVisibility(View.GONE);

        holder.nameView.setVisibility(View.GONE);
        item.bindPriceView(getContext(), holder.priceView);
        holder.numView.setText(getString(R.string.cart1_num_prefix_X, item.getQuantity()));
        String esbText = item.getEsbText();
        if (TextUtils.isEmpty(esbText)) {
            holder.infoIcon.setVisibility(View.GONE);
        } else {
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.infoIcon.setBackgroundColor(item.getEsbColor());
            holder.infoIcon.setText(esbText);
        }
        String stockText = item.getStockDisplayText();
        if (TextUtils.isEmpty(stockText)) {
            holder.errorDesc.setVisibility(View.GONE);
        } else {
            holder.errorDesc.setText(stockText);
            holder.errorDesc.setVisibility(View.VISIBLE);
        }

        Meteor.with(fragment).loadImage(item.getImageUrl(), holder.image);
        // The promotion label next to the name is always hidden in edit mode.
        holder.productPromoTag.setVisibility(View.GONE);

        holder.productLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showToast(R.string.shoppingcart_to_detail);
            }
        });

        bindPromotion(item, holder.promoLayout, holder.divider, holder.goPromoView, holder.promoTag, holder.promoDetail);
        // Gifts are still shown in edit mode; the popup anchor is null because this row has no
        // favor popup.
        bindGiftLayout(item, holder.giftLayout, holder.giftView, null, groupPosition, childPosition);
        QuantityWatcher watcher = null;
        Object tag = holder.noEditNumView.getTag();
        if (tag != null) {
            watcher = (QuantityWatcher) tag;
        }
        if (watcher != null) {
            watcher.setProductHolder(holder);
            watcher.setProduct(item);
        } else {
            // The watcher is created with isShop true so that it reads views from this
            // ProductHolder.
            watcher = new QuantityWatcher(true, false);
            watcher.setProduct(item);
            watcher.setProductHolder(holder);
            holder.noEditNumView.setTag(watcher);
            holder.noEditNumView.addTextChangedListener(watcher);
        }

        // Same as the normal row: writing the current quantity fires the watcher without a report,
        // and package children skip it.
        if (!item.isPackageChild()) {
            holder.noEditNumView.setText(item.getQuantity());

        }
        holder.noEditNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberDialog(holder.noEditNumView, item);
            }
        });

        // Same capped step as the normal row, acting on the secondary add button and the count
        // view.
        holder.addButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200215");
                int quantity = item.getQuantityInt();
                if (quantity < AppConfig.getMaxQuantity()) {
                    quantity++;
                }
                holder.addButton1.setEnabled(quantity < AppConfig.getMaxQuantity());
                holder.noEditNumView.setText(String.valueOf(quantity));
            }
        });
        // Same floor-of-one step on the secondary subtract button.
        holder.subButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200216");
                int quantity = item.getQuantityInt();
                if (quantity > 1) {
                    quantity--;
                }
                holder.subButton1.setEnabled(quantity <= 1 ? false : true);
                holder.noEditNumView.setText(String.valueOf(quantity));
            }
        });

        // Connector lines follow the same rules as in bindEditableProduct.
        if (item.hasAccessories || item.isXnPackageChild() || item.isFixedPackageChild()) {
            holder.lineBefore.setVisibility(View.VISIBLE);
            if (item.hasAccessories) {
                holder.lineEnd.setVisibility(!item.lastAccessory ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.lineEnd.setVisibility(!(item.isLastSubItem) ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            holder.lineBefore.setVisibility(View.INVISIBLE);
            holder.lineEnd.setVisibility(View.INVISIBLE);
        }

        // Package footer for the last sub item; here the parent's sales price goes through the
        // cart_price_flag resource with comma formatting instead of bindPriceView.
        if ((item.isFixedPackageChild() || item.isXnPackageChild()) && item.isLastSubItem) {
            CartItem parent = item.parentItem;
            holder.packageLayout.setVisibility(View.VISIBLE);
            holder.discountPriceView.setVisibility(View.GONE);
            holder.packagePriceView.setText(getString(R.string.cart_price_flag, TextFormatUtil.formatPriceWithComma(parent.getSalesPrice())));
            if (parent.isTaxFareVisible() && parent.isOverseasFlag()) {
                holder.taxFareView.setVisibility(View.VISIBLE);
                holder.taxFareView.setText(parent.getTaxFareText());
            } else {
                holder.taxFareView.setVisibility(View.GONE);
            }

            // Xn parents hide the package name and price, so the footer shows only tax fare, stock
            // text and the stepper.
            if (parent.isXnPackage() || parent.isCrossShopXnPackage()) {
                holder.packageNameView.setVisibility(View.GONE);
                holder.packagePriceView.setVisibility(View.GONE);
            } else {
                holder.packageNameView.setVisibility(View.VISIBLE);
                holder.packagePriceView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(parent.getStockDisplayText())) {
                holder.packageErrorView.setVisibility(View.GONE);
            } else {
                holder.packageErrorView.setVisibility(View.VISIBLE);
                holder.packageErrorView.setText(parent.getStockDisplayText());
            }

            bindQuantityEditor(holder, parent,
                    holder.packageAddButton, holder.packageSubButton, holder.packageNumView);
        } else {
            holder.packageLayout.setVisibility(View.GONE);
        }

        if (colorViews != null) {
            colorViews.put(item.getItemNo() + item.getShopCode(), holder.colorView);
            bindEigenvalueView(item, holder.colorView, item.getItemNo() + item.getShopCode());
        }

        holder.weightView.setVisibility(View.GONE);
    }

    // 套餐数量编辑，holder 为 EditableProductHolder 或 ProductHolder
    private void bindQuantityEditor(Object holder, final CartItem product,
                                    View addButton, View subButton, TextView quantityView) {
        // Does nothing for a null product, or for a holder that is neither of the two holder
        // classes. The watcher lives on the package count view, apart from the item's own watcher,
        // and is created with isEditable true so it drives the package buttons.
        if (product != null) {
            boolean isEditableHolder = holder instanceof EditableProductHolder;
            if (!isEditableHolder && !(holder instanceof ProductHolder)) {
                return;
            }
            QuantityWatcher watcher = null;
            Object tag = quantityView.getTag();
            if (tag != null) {
                watcher = (QuantityWatcher) tag;
            }
            if (watcher != null) {
                if (isEditableHolder) {
                    watcher.setEditableHolder((EditableProductHolder) holder);
                } else {
                    watcher.setProductHolder((ProductHolder) holder);
                }
                watcher.setProduct(product);
            } else {
                if (isEditableHolder) {
                    watcher = new QuantityWatcher(false, true);
                    quantityView.setTag(watcher);
                    watcher.setEditableHolder((EditableProductHolder) holder);
                } else {
                    watcher = new QuantityWatcher(true, true);
                    quantityView.setTag(watcher);
                    watcher.setProductHolder((ProductHolder) holder);
                }
                watcher.setProduct(product);
                quantityView.addTextChangedListener(watcher);
            }
            // Writing the stored quantity fires the watcher, which finds no change and only
            // updates the buttons.
            quantityView.setText(product.getQuantity());
            quantityView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNumberDialog(quantityView, product);
                }
            });

            // Same capped step as the item stepper, applied to the package (parent) item through
            // the package count view and its watcher.
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200215");
                    int quantity = product.getQuantityInt();
                    if (quantity < AppConfig.getMaxQuantity()) {
                        quantity++;
                    }
                    addButton.setEnabled(quantity < AppConfig.getMaxQuantity());
                    quantityView.setText(String.valueOf(quantity));
                }
            });
            // Same floor-of-one step for the package quantity.
            subButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200216");
                    int quantity = product.getQuantityInt();
                    if (quantity > 1) {
                        quantity--;
                    }
                    subButton.setEnabled(quantity <= 1 ? false : true);
                    quantityView.setText(String.valueOf(quantity));
                }
            });
        }
    }

    /**
     * 促销信息栏
     */
    private void bindPromotion(final CartItem item, View promoLayout, View divider, TextView goPromoView, TextView promoTag, TextView promoDetail) {
        // The promotion bar appears only when isSelectedFlagValue is true, and then discountInfo
        // must be non-null. Swap promotions take label index 2 and others index 0; both indexes
        // hold the same text. Non-swap items also fire a statistics event on each bind.
        if (item.isSelectedFlagValue()) {
            final String[] itemTexts = new String[]{"满减", "优惠换购", "满减"};
            if (item.isSwapPromotion()) {
                promoTag.setText(itemTexts[2]);
            } else {
                promoTag.setText(itemTexts[0]);
                StatisticsTools.setClickEvent("771004004");
            }

            // When satisfiedFlag is exactly "T" the go link is hidden; any other value, including
            // null, shows the make_order text and opens the rebate page on tap.
            final boolean isStockState = "T".equals(item.discountInfo.satisfiedFlag);
            if (!isStockState) {
                goPromoView.setText(getString(R.string.make_order));
                goPromoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent(item.isSwapPromotion() ? "1200268" : "1200238");
                        fragment.openRebatePage(item);
                    }
                });
            }
            // Tapping the detail text opens the rebate page in both cases, with a click code that
            // depends on whether the promotion is a swap.
            promoDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent(item.isSwapPromotion() ? "1200268" : "1200238");
                    fragment.openRebatePage(item);
                }
            });

            goPromoView.setVisibility(!isStockState ? View.VISIBLE : View.GONE);
            // The detail text is the item's activity code.
            promoDetail.setText(item.getActivityCode());
            promoTag.setVisibility(View.VISIBLE);
            promoLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            // Without a promotion bar the divider stays only between ordinary items; it is hidden
            // after the last item of a group and under package children.
            if (item.isLastInGroup() || item.isPackageChild()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            goPromoView.setVisibility(View.GONE);
            promoTag.setVisibility(View.GONE);
            promoLayout.setVisibility(View.GONE);
        }
    }

    //赠品
    private void bindGiftLayout(CartItem item, LinearLayout giftLayout, Cart1ChildProductView giftView, View popAction, int groupPosition, int childPosition) {
        // Gift rows are parsed by the child product view; a statistics event fires each time such
        // a row is bound.
        if (item.hasGifts()) {
            StatisticsTools.setClickEvent("771004003");
            giftLayout.setVisibility(View.VISIBLE);
            giftView.parserView(item);

        } else {
            giftLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Long-press delete for normal rows outside edit mode; unlike the invalid-row listener it
     * removes the pressed entry directly, even for package children, without a confirmation
     * dialog.
     */
    class FavorDeleteListener implements OnLongClickListener {
        private View anchor;
        private int groupPos;
        private int childPos;

        public FavorDeleteListener(View anchor, int groupPos, int childPos) {
            this.anchor = anchor;
            this.groupPos = groupPos;
            this.childPos = childPos;
        }

        @Override
        public boolean onLongClick(View view) {
            favorPopup.showAsDropDown(anchor);
            View contentView = favorPopup.getContentView();
            View deleteView = contentView.findViewById(R.id.shoppingcart_item_longclick_delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200219");
                    favorPopup.dismiss();
                    if (groups.size() > groupPos) {
                        ShopcartShop group = getGroup(groupPos);
                        List<CartItem> items = group.getFlattenedItems();
                        if (items.size() > childPos) {
                            final CartItem item = items.get(childPos);
                            // Removes by index from the flattened list and by object from the
                            // shop's items, then drops the shop when its flattened list is empty.
                            items.remove(childPos);
                            group.getItems().remove(item);
                            if (items.isEmpty()) {
                                groups.remove(groupPos);
                            }
                            refresh();
                            fragment.removeItem(item);
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * Chooses the product page parameters by item kind: famous-brand sale uses the ten-zero shop
     * code literal, the supplier code and "1"; overseas items use "2"; all others use the item's
     * shop code and "0". Overseas example: zero shop code with a supplier code passes the literal
     * and the supplier; zero shop code without a supplier passes the literal and null; a non-zero
     * shop code passes item.shopCode and null.
     */
    private void openProductPage(CartItem item, String cityCode) {
        ActivityNavigator an = new ActivityNavigator(fragment.getSuningActivity(), false);
        if (item.isFamousBrandSale()) {
            an.openGoodsDetailByProduct("0000000000", item.getItemNo(), item.supplierCode, "", "1");
        } else if (item.isOverseasFlag()) {
            if (item.isZeroShopCode() && item.hasSupplierCode()) {
                an.openGoodsDetailByProduct(!item.isZeroShopCode() ? item.shopCode : "0000000000", item.getItemNo(), item.supplierCode, "", "2");
            } else {
                an.openGoodsDetailByProduct(!item.isZeroShopCode() ? item.shopCode : "0000000000", item.getItemNo(), null, "", "2");
            }
        } else {
            an.openGoodsDetailByProduct(item.getShopCode(), item.getItemNo(), null, "", "0");
        }
    }

    //进入商品详情页
    private void openDetailPage(CartItem item) {
        // Opens the channel detail page with the item's shop code and item number.
        ActivityNavigator an = new ActivityNavigator(fragment.getSuningActivity(), false);
        String shopCode = item.getShopCode();
        String itemNo = item.getItemNo();
        an.openGoodsDetailByChannel(shopCode, itemNo);
    }

    /**
     * Does nothing for a null or empty shop id. An id shorter than nine characters gets "00" in
     * front once: "1234567" becomes "001234567", and an eight-character id becomes ten characters.
     */
    public void routeToShop(ShopcartShop shop) {
        if (!TextUtils.isEmpty(shop.getShopId())) {
            String shopId = shop.getShopId();
            if (shopId.length() < 9) {
                shopId = "00" + shopId;
            }
            PageRouterUtils.getInstance().route(0, 1115, shopId);
        }
    }

    /**
     * Cached views of a valid shop header.
     */
    public class ShopHolder {
        public View divider;
        public CheckBox checkBox;
        public ImageView icon;
        public TextView name;
    }

    /**
     * Header for a valid shop. The empty click listener makes the header consume taps, so the
     * list's own group click handling (collapse and expand) is not reached by a tap on the header;
     * the divider gets the same no-op listener on each bind.
     */
    private View getShopView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShopHolder holder;
        if (convertView == null) {
            holder = new ShopHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart1_shop_normal, null, false);
            holder.divider = convertView.findViewById(R.id.view_cart1_shop_divider);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cart1_shop);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_cart1_shop_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_cart1_shop_name);

            convertView.setTag(holder);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        } else {
            holder = (ShopHolder) convertView.getTag();
        }
        holder.divider.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bindShop(holder, getGroup(groupPosition), groupPosition);
        return convertView;
    }

    /**
     * Outside edit mode a shop whose items are all sub items gets a disabled check box; otherwise
     * the box is enabled and checked when hasOnlyOtherItems is true. In edit mode it is checked
     * when isAllItemsReady is true.
     */
    private void bindShop(ShopHolder holder, final ShopcartShop shop, final int groupPosition) {
        holder.divider.setVisibility(View.VISIBLE);

        if (!editMode) {
            if (shop.hasAllSubItems()) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
                holder.checkBox.setChecked(shop.hasOnlyOtherItems());
            }
        } else {
            holder.checkBox.setChecked(shop.isAllItemsReady());
        }
        holder.checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    StatisticsTools.setClickEvent("1200211");
                } else {
                    StatisticsTools.setClickEvent("1200213");
                }
                boolean checked = checkBox.isChecked();
                // The tap does not change the shop's items directly: it builds copies with the new
                // state (selection in edit mode, tick status otherwise) and hands them to the
                // fragment as one "check" batch before redrawing.
                List<CartItem> items = editMode ? shop.copyItemsSelected(checked) : shop.copyItemsChecked(checked);
                fragment.operateItems(items, "check");
                refresh();
            }
        });

        // -1 means the shop has no logo, so the icon is hidden.
        int shopIconRes = shop.getShopLogoResId();
        if (shopIconRes == -1) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(shopIconRes);
        }

        // The header text is the shop's status string.
        holder.name.setText(shop.getStatus());
        // Outside edit mode only shipping-free shops navigate: the shop whose id equals
        // AppConfig.getHwgShopId opens the Hwg page, any other opens through routeToShop. In edit
        // mode a tap only shows a toast.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    StatisticsTools.setClickEvent("1200202");
                    if (shop.isShippingFree()) {
                        if (AppConfig.getHwgShopId().equals(shop.shopId)) {
                            ActivityNavigator activityNavigator = new ActivityNavigator(getContext());
                            activityNavigator.openHwgPage();
                        } else {
                            routeToShop(shop);
                        }
                    }

                } else {
                    fragment.showToast(R.string.shoppingcart_to_detail);
                }
            }
        });

        // The arrow is drawn only where a tap navigates. setBounds is needed because
        // setCompoundDrawables uses the drawable's current bounds rather than its intrinsic size.
        if (!editMode) {
            if (shop.isShippingFree()) {
                Drawable nextDrawable = getContext().getResources().getDrawable(R.drawable.arrow_next);
                if (nextDrawable != null) {
                    nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
                    holder.name.setCompoundDrawables(null, null, nextDrawable, null);
                }
            } else {
                holder.name.setCompoundDrawables(null, null, null, null);
            }
        } else {
            holder.name.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Returns an empty string when no context is available; otherwise formats the resource with
     * the given arguments.
     */
    private String getString(int resId, Object... args) {
        if (getContext() == null) {
            return "";
        }
        return getContext().getString(resId, args);
    }

    /**
     * The invalid-items header has no per-position data, so its listeners are attached once at
     * inflation; tapping the header or its clear button both open the clear dialog through
     * removeInvalidItems.
     */
    private View getShopInvalidView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart1_shop_invalid, null, false);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200222");
                    removeInvalidItems();
                }
            });
            convertView.findViewById(R.id.bt_clear_invalid).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1200222");
                    removeInvalidItems();
                }
            });
        }
        return convertView;
    }

    /**
     * Main-thread handler shared by every QuantityWatcher, so all of them schedule the same task.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs a second after the last quantity edit: it drops any further pending copy of itself,
     * hides the soft keyboard when an activity is attached, and redraws the list.
     */
    Runnable hideImeTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (fragment.getActivity() != null) {
                SuningFunctionUtils.hideImm(fragment.getActivity());
            }
            refresh();

        }
    };

    /**
     * Falls back to the application instance when the fragment has no activity, so inflation and
     * string lookups still get a context.
     */
    public Context getContext() {
        return fragment.getActivity() != null ? fragment.getActivity() : SuningApplication.getInstance();
    }

    /**
     * 设置全量的颜色以及尺寸型号
     */
    public synchronized void setEigenvalues(List<EigenvalueVOModel> eigenvalueModels, int pdPrice) {
        // Models without tertiary values are skipped. The others are stored under code + name; a
        // later model with the same key replaces the earlier one, and the map is never cleared
        // here, so models collect across calls. The redraw then lets each row bind its model.
        for (EigenvalueVOModel model : eigenvalueModels) {
            if (model.tertiaryValues == null || model.tertiaryValues.isEmpty()) {
                continue;
            }
            this.eigenvalueModels.put(model.code + model.name, model);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置单个颜色以及尺寸型号
     */
    public synchronized void bindEigenvalueView(final CartItem item, Cart1ColorsView colorsView, String code) {
        // With no models nothing happens. A null view means "update every registered row"; a
        // non-null view is bound only from the model whose key equals code, and is hidden when
        // there is none.
        if (eigenvalueModels == null || eigenvalueModels.isEmpty()) {
            return;
        }
        if (colorsView == null) {
            // Every registered colour view whose key has a model gets that model's text, but each
            // of them is bound to the one item passed in.
            for (Map.Entry<String, EigenvalueVOModel> entry : eigenvalueModels.entrySet()) {
                Object key = entry.getKey();
                if (colorViews == null || key == null || !(key instanceof String)) {
                    continue;
                }
                Cart1ColorsView itemColorsView = colorViews.get(key);
                if (itemColorsView != null) {
                    final EigenvalueVOModel model = entry.getValue();
                    StringBuffer sb = new StringBuffer();
                    // Text is "name : value" per attribute, each followed by two spaces. Example:
                    // attributes Color=Red and Size=M give "Color : Red  Size : M  ".
                    for (EigenvalueVO vo : model.tertiaryValues) {
                        sb.append(vo.attrName).append(" : ").append(vo.attrValue).append("  ");
                    }
                    itemColorsView.setText(sb.toString());
                    itemColorsView.setVisibility(View.VISIBLE);
                    bindColorsView(itemColorsView, item, model);
                }
            }
        } else {
            // A null code or one with no model hides the view, so a recycled row does not keep the
            // previous item's colours.
            if (code == null || !eigenvalueModels.containsKey(code)) {
                if (colorsView != null) {
                    colorsView.setVisibility(View.GONE);
                }
                return;
            }
            final EigenvalueVOModel model = eigenvalueModels.get(code);
            if (model != null) {
                StringBuffer sb = new StringBuffer();
                // Same text format as above, but each attribute is followed by three spaces.
                for (EigenvalueVO vo : model.tertiaryValues) {
                    sb.append(vo.attrName).append(" : ").append(vo.attrValue).append("   ");
                }
                colorsView.setText(sb.toString());
                colorsView.setVisibility(View.VISIBLE);
                bindColorsView(colorsView, item, model);
            } else {
                colorsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Package-activity items get a view that is always in the non-edit state and no update
     * listener. Others follow editMode, and their listener opens the colour/size panel only while
     * the adapter is in edit mode, read at the moment of the tap.
     */
    private void bindColorsView(Cart1ColorsView view, final CartItem item, final EigenvalueVOModel model) {
        if (view == null) {
            return;
        }
        if (item.isPackageActivity()) {
            view.setStatus(false);
        } else {
            view.setStatus(this.editMode);
            view.setUpdateColorsListener(new Cart1ColorsView.ColorsUpdateListener() {
                @Override
                public void onUpdateColors() {
                    //change color
                    if (Cart1Adapter.this.editMode) {
                        StatisticsTools.setClickEvent("1200263");
                        showEigenvalueDialog(item, model);
                    }
                }
            });
        }
    }

    /**
     * 颜色型号弹层
     */
    private void showEigenvalueDialog(CartItem item, EigenvalueVOModel model) {
        // Builds the colour/size panel and initialises it with the item's shop code, the city code
        // from the fragment's location service, the item and its model.
        ColorVersionPanel panel = new ColorVersionPanel(fragment,
                getContext());
        panel.init(item.shopCode,
                fragment.getLocationService().getCityPDCode(), item, model);
        fragment.getLocationService().getCityPDCode();
    }

    /**
     * Counts every group header plus every child, whether expanded or not. Example: two shops with
     * 3 and 1 items give 2 + 3 + 1 = 6.
     */
    public int getItemCount() {
        int groupCount = getGroupCount();
        int count = groupCount;
        for (int i = 0; i < groupCount; i++) {
            count += getChildrenCount(i);
        }
        return count;
    }

    /**
     * 悬停头部的显示状态
     */
    @Override
    public HeaderState getHeaderState(int groupPosition, int childPosition) {
        // No list view means no pinned header can be drawn.
        if (listView == null) {
            return HeaderState.HEADER_HIDDEN;
        }
        // A child position of -1 stands for the group row itself; a collapsed group shows no
        // pinned header.
        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return HeaderState.HEADER_HIDDEN;
        }

        // The invalid-items group never pins a header. For other groups the last child returns
        // DOCKING, so the header is pushed away as the next group arrives, and every other child
        // returns DOCKED. Example: with 4 children, child 3 gives DOCKING and child 1 gives
        // DOCKED.
        int type = getGroupType(groupPosition);
        if (type == 2) {
            return HeaderState.HEADER_HIDDEN;
        } else {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                return HeaderState.HEADER_DOCKING;
            } else {
                return HeaderState.HEADER_DOCKED;
            }
        }
    }

    /**
     * Must be called before pinned headers can appear.
     */
    public void setListView(PullToRefreshPinnedExpandableListView listView) {
        this.listView = listView;
    }

    /**
     * A null or empty list is ignored, so the current shops stay; otherwise the contents are
     * replaced and setEditMode redraws in the requested mode.
     */
    public void updateGroups(List<ShopcartShop> groups, boolean editMode, boolean fromEditBtn) {
        if (groups != null && !groups.isEmpty()) {
            this.groups.clear();
            this.groups.addAll(groups);
            setEditMode(editMode, fromEditBtn);
        }
    }

    /**
     * Same replacement as updateGroups but keeps the current editMode; an empty list is ignored
     * here too.
     */
    public void setGroups(List<ShopcartShop> groups) {
        if (groups != null && !groups.isEmpty()) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }
    }
}

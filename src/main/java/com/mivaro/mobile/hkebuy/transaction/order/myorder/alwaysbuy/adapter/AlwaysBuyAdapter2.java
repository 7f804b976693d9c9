/*
 * Feeds a ListView of always-bought sections: an optional recommended product at row 0, one row
 * per product type in the model, one category row when a category list is present, and a closing
 * bottom row whenever any of these exists. getCount recomputes topItemCount and typeItemCount, and
 * getItem, getItemViewType and the bind methods subtract them from the row index, so the list must
 * call getCount before asking for rows. Each type row gets a fresh goods adapter whose items open
 * the product on tap and, on long press, show a popup to open the product's H5 page or delete it.
 * Deleting records the product, its section kind and the pressed list in fields, sends a delete
 * request and, on success, removes the product from the model and refreshes the section.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HorizontalListView;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyCategory;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyProdcuct;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyTypeModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task.DeleteProductTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.transaction.modle.ErrorInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 常买列表Adapter
 */
public class AlwaysBuyAdapter2 extends BaseAdapter {

    /**
     * Row kinds returned by getItemViewType. Ids 1 to 3 are also handed to AlwaysBuyGoodsAdapter
     * and showDeletePopup, and getTypeCode turns the kind saved at deletion back into a goodType
     * code.
     */
    private static final int ITEM_REDUCE_PRICE_RPODUCTS = 1;
    private static final int ITEM_ALWAYS_BUY_RPODUCTS = 2;
    private static final int ITEM_TYPE_RPODUCTS = 3;
    private static final int ITEM_CATEGORY_RPODUCTS = 4;
    /**
     * Used for row 0 when the model has a recommended product.
     */
    private static final int ITEM_TOP_PUSH_PRODUCT = 0;
    /**
     * Used for any row past the sections; getView draws it as the bottom row.
     */
    private static final int ITEM_NOT_KNOW = 5;


    /**
     * Used both as a plain Context and cast to the app's activity base class for loading views,
     * toasts, device info and services, so it must be such an activity.
     */
    private Context context;
    private AlwaysBuyModel model;
    /**
     * Categories shown in the category row. Null leaves that row out of the count, while an empty
     * list keeps the row but binds nothing into it.
     */
    private List<AlwaysBuyCategory> categories;
    /**
     * Index into categories whose products fill the category row's grid; it must be a valid index
     * whenever categories is non-empty.
     */
    private int selectedIndex;

    /**
     * Receives add-to-cart taps from the top product and from every inner goods and recommend
     * adapter. The top product's cart icon calls it without a null check, so it must be set before
     * that icon can be tapped.
     */
    private AlwaysBuyListNewActivity.ProductAddListener actionListener;

    /**
     * List whose long-pressed item is the pending deletion; its adapter is notified when the
     * delete succeeds.
     */
    private AdapterView clickedAdapterView;

    /**
     * Product chosen in the delete popup; read by requestDelete and again by removeDeletedProduct
     * after the network result arrives.
     */
    private AlwaysBuyProdcuct pendingProduct;

    /**
     * Row kind of the section the pending product came from, one of the ids 1 to 3.
     */
    private int productType;

    private CategoryTipAdapter.OnCategorySelectedListener categoryListener;

    /**
     * Rows before the first type row (0 or 1), recomputed by each getCount.
     */
    private int topItemCount;

    /**
     * Number of type rows, recomputed by each getCount; together with topItemCount it locates the
     * category row.
     */
    private int typeItemCount;

    /**
     * Stores the data as given; model must not be null because getCount reads it without a check.
     */
    public AlwaysBuyAdapter2(Context context, AlwaysBuyModel model, List<AlwaysBuyCategory> categories,int selectIndex) {
        this.context=context;
        this.model=model;
        this.categories = categories;
        this.selectedIndex=selectIndex;
    }

    /**
     * Shows the loading view, then asks the server to delete pendingProduct by device id and goods
     * code. The loading view is hidden on any result; a success removes the product locally and a
     * failure shows the server's error message as a toast.
     */
    private void requestDelete(){
        ((SuningActivity)context).showLoadingView();
        SuningNetTask<JSONObject> task = new DeleteProductTask(((SuningActivity)context).getDeviceInfoService().deviceId,pendingProduct.getGoodsCode());
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                ((SuningActivity)context).hideLoadingView();
                if (result.isSuccess()){
                    removeDeletedProduct();
                }else{
                    ((SuningActivity)context).displayToast(result.getErrorMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Finds each type whose goodType matches the pending product's section code and removes the
     * first product there with the same goods code. The inner list is refreshed through
     * clickedAdapterView, and when the section becomes empty the outer list is also refreshed so
     * that row is rebound. The break only leaves the product loop, so later types with the same
     * code are still searched.
     */
    private void removeDeletedProduct(){
        if (model!=null&&pendingProduct!=null&&model.getTypeList()!=null){
            List<AlwaysBuyTypeModel> typeModels = model.getTypeList();
            for (int i=0;i<typeModels.size();i++){
                AlwaysBuyTypeModel typeModel = typeModels.get(i);
                if (getTypeCode().equals(typeModel.getGoodType())){
                    List<AlwaysBuyProdcuct> products = typeModel.getGoods();
                    if (products!=null){
                        for (int j=0;j<products.size();j++){
                            if (pendingProduct.getGoodsCode().equals(products.get(j).getGoodsCode())){
                                products.remove(j);
                                ((BaseAdapter)clickedAdapterView.getAdapter()).notifyDataSetChanged();
                                if (products.size()<=0){
                                    notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the saved section kind back to a goodType code: productType 1 gives "01", 2 gives "02",
     * and any other value, including 3 for ITEM_TYPE_RPODUCTS, gives "03".
     */
    private String getTypeCode(){
        if (productType==1){
            return "01";
        }else if (productType==2){
            return "02";
        }else{
            return "03";
        }
    }

    /**
     * Counts rows and, as a side effect, resets topItemCount and typeItemCount for the lookups
     * that follow. Example: a recommended product, three types and a category list give 1 + 3 + 1
     * + 1 = 6 rows (0 top, 1 to 3 types, 4 category, 5 bottom); with none of them the count is 0
     * and no bottom row appears.
     */
    @Override
    public int getCount() {
        int size = 0;
        // one extra bottom item whenever anything else is shown
        int bottomCount = 0;
        topItemCount = 0;
        typeItemCount = 0;
        AlwaysBuyProdcuct recommendProduct = model.getRecommendProduct();
        if (recommendProduct!=null){
            topItemCount = 1;
            size +=1;
            bottomCount = 1;
        }
        List<AlwaysBuyTypeModel> types = model.getTypeList();
        if (types!=null){
            size += types.size();
            typeItemCount = types.size();
            bottomCount = 1;
        }
        if (categories!=null){
            size +=1;
            bottomCount = 1;
        }
        size += bottomCount;
        SuningLog.e("zhaxiang","count ="+size);
        return size;
    }

    /**
     * Resolves a row in the same order as getCount: the recommended product for row 0, the type
     * model for a type row, the whole category list for the category row and null for the bottom
     * row. With topItemCount 1 and two types, row 2 gives types.get(1) and row 3 gives categories.
     */
    @Override
    public Object getItem(int i) {
        SuningLog.e("zhaxiang","position ="+i);
        List<AlwaysBuyTypeModel> types = null;
        if (model!=null){
            types = model.getTypeList();
        }

        if (model!=null&&model.getRecommendProduct()!=null&&i==0){
            return model.getRecommendProduct();
        }else if (types!=null&&(i-topItemCount)<types.size()){
            return types.get(i-topItemCount);
        }else if (categories!=null && (i-topItemCount-typeItemCount) == 0){
            return categories;
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Picks the row kind by the same index arithmetic as getItem. A type row's kind comes from its
     * goodType: "01" gives the horizontal reduce-price row, "02" the always-bought grid and any
     * other code the generic grid. Rows matching nothing, such as the last bottom row, get
     * ITEM_NOT_KNOW.
     */
    @Override
    public int getItemViewType(int position) {
        SuningLog.e("zhaxiang","position ="+position);
        List<AlwaysBuyTypeModel> types = null;
        if (model!=null){
            types = model.getTypeList();
        }

        if (model!=null&&model.getRecommendProduct()!=null&&position==0){
            SuningLog.e("zhaxiang","ITEM_TOP_PUSH_PRODUCT position ="+position);
            return ITEM_TOP_PUSH_PRODUCT;
        }if (types!=null&&(position-topItemCount)<types.size()){
            AlwaysBuyTypeModel type = types.get(position-topItemCount);
            if ("01".equals(type.getGoodType())){
                SuningLog.e("zhaxiang","ITEM_REDUCE_PRICE_RPODUCTS position ="+position);
                return ITEM_REDUCE_PRICE_RPODUCTS;
            }else if ("02".equals(type.getGoodType())){
                SuningLog.e("zhaxiang","ITEM_ALWAYS_BUY_RPODUCTS position ="+position);
                return ITEM_ALWAYS_BUY_RPODUCTS;
            }else{
                return ITEM_TYPE_RPODUCTS;
            }
        }else if (categories != null && (position - topItemCount - typeItemCount == 0)){
            return ITEM_CATEGORY_RPODUCTS;
        }
        return ITEM_NOT_KNOW;
    }

    /**
     * Binds each row by kind, reusing the recycled view only when its tag holds the holder class
     * that kind needs, and otherwise inflating a new layout and tagging it. The always-bought and
     * other-type kinds share one layout and GridHolder, so either may reuse the other's view.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView=view;
        Object holder=null;
        SuningLog.e("zhaxiang", "onCreateViewHolder viewType =" + getItemViewType(i));
        switch (getItemViewType(i)){
            case ITEM_REDUCE_PRICE_RPODUCTS:
                if (view!=null &&view.getTag() instanceof HorizontalHolder){
                    holder=(HorizontalHolder)view.getTag();
                }else{
                    // Inflating with a null parent means the layout root's own layout params are
                    // not applied.
                    itemView= LayoutInflater.from(context).inflate(R.layout.list_item_title_and_horlistview,null);
                    holder=new HorizontalHolder(itemView);
                    itemView.setTag(holder);
                }
                bindReducePriceSection((HorizontalHolder) holder,i);
                break;
            case ITEM_ALWAYS_BUY_RPODUCTS:
                if (view!=null &&view.getTag() instanceof GridHolder){
                    holder=(GridHolder)view.getTag();
                }else{
                    itemView= LayoutInflater.from(context).inflate(R.layout.recycler_item_title_and_recyclerview,null);
                    holder=new GridHolder(itemView);
                    itemView.setTag(holder);
                }
                bindAlwaysBuySection((GridHolder)holder,i);
                break;
            case ITEM_TYPE_RPODUCTS:
                if (view!=null &&view.getTag() instanceof GridHolder){
                    holder=(GridHolder)view.getTag();
                }else{
                    itemView= LayoutInflater.from(context).inflate(R.layout.recycler_item_title_and_recyclerview,null);
                    holder=new GridHolder(itemView);
                    itemView.setTag(holder);
                }
                bindOtherSection((GridHolder)holder,i);
                break;
            case ITEM_TOP_PUSH_PRODUCT:
                if (view!=null &&view.getTag() instanceof ProductHolder){
                    holder=(ProductHolder)view.getTag();
                }else{
                    itemView= LayoutInflater.from(context).inflate(R.layout.recycler_item_push_view,null);
                    holder=new ProductHolder(itemView);
                    itemView.setTag(holder);
                }
                bindTopProduct((ProductHolder)holder,i);
                break;
            case ITEM_CATEGORY_RPODUCTS:
                if (view!=null &&view.getTag() instanceof CategoryHolder){
                    holder=(CategoryHolder)view.getTag();
                }else{
                    itemView= LayoutInflater.from(context).inflate(R.layout.recycler_item_category_view,null);
                    holder=new CategoryHolder(itemView);
                    itemView.setTag(holder);
                }
                bindCategorySection((CategoryHolder)holder,i);
                break;
            default:
                // The bottom row holds no data, so it is only inflated when the recycled view is
                // not already a bottom row.
                if (view==null || !(view.getTag() instanceof BottomHolder)){
                    itemView= LayoutInflater.from(context).inflate(R.layout.recycler_item_always_bottom,null);
                    itemView.setTag(new BottomHolder());
                }
                break;
        }
        return itemView;
    }

    /**
     * Fills an always-bought grid row: the row index minus topItemCount selects the type model,
     * and a new goods adapter is created on every bind.
     */
    private void bindAlwaysBuySection(GridHolder holder, int i) {
        final int position = i-topItemCount;
        AlwaysBuyTypeModel typeModel = model.getTypeList().get(position);
        holder.title.setText(typeModel.getGoodTypeName());
        final AlwaysBuyGoodsAdapter goodsAdapter = new AlwaysBuyGoodsAdapter(context,typeModel.getGoods(),ITEM_ALWAYS_BUY_RPODUCTS);
        goodsAdapter.setItemClickListener(actionListener);
        holder.gridView.setAdapter(goodsAdapter);

        // Long press remembers this grid for the refresh after a delete and opens the delete popup
        // over the pressed item, sized to the goods adapter's item size.
        holder.gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                SuningLog.e("zhaxiang","onItemLongClick");
                clickedAdapterView=holder.gridView;
                showDeletePopup(goodsAdapter.itemWidth,goodsAdapter.itemHeight,view, (AlwaysBuyProdcuct)goodsAdapter.getItem(i) ,ITEM_ALWAYS_BUY_RPODUCTS);
                return true;
            }
        });
        // Tap reports the product with its index in this grid and opens its page; a null item is
        // ignored.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlwaysBuyProdcuct product = (AlwaysBuyProdcuct)goodsAdapter.getItem(position);
                if (product!=null){
                    reportClick(position,product,"reccgcgsp");
                    product.openProduct(context);
                }
            }
        });
    }

    /**
     * Changes which category's products the category row shows; notifying rebinds the rows so the
     * new index takes effect.
     */
    public void setSelectedIndex(int selectIndex) {
        this.selectedIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setCategoryListener(CategoryTipAdapter.OnCategorySelectedListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setActionListener(AlwaysBuyListNewActivity.ProductAddListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Binds row 0 from the recommended product, which must be non-null here. The price tip is made
     * invisible rather than gone so it keeps its space, while an empty promotion line is removed
     * from the layout.
     */
    private void bindTopProduct(ProductHolder holder, int i) {
        final int position=i;
        final AlwaysBuyProdcuct product = model.getRecommendProduct();
        product.loadImage(holder.productIcon);
        if (!TextUtils.isEmpty(product.getSpread())){
            holder.productTip.setVisibility(View.VISIBLE);
            holder.productTip.setText(context.getString(R.string.compare_last_low_,product.getSpread()));
        }else{
            holder.productTip.setVisibility(View.INVISIBLE);
        }

        String readyBuy = product.getPurchasesNumber();
        // The purchase count is highlighted inside the formatted already-bought text.
        CartTextUtils.highlightText(context.getString(R.string.already_buy_count_,product.getPurchasesNumber()),holder.readyBuyText,readyBuy,context.getResources().getColor(R.color.color_333333));
        holder.productName.setText(product.getGoodsName());
        holder.productPrice.setText(context.getString(R.string.char_renminbi) +
                StringFormatUtil.formatPrice(product.getPrice()));
        if (!TextUtils.isEmpty(product.getPromotionInfo())){
            holder.promotionInfo.setVisibility(View.VISIBLE);
            holder.promotionInfo.setText(product.getPromotionInfo());
        }else{
            holder.promotionInfo.setVisibility(View.GONE);
        }
        // The buy button starts a direct purchase, while the cart icon only passes the product to
        // actionListener.
        holder.buyButton.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                addToCart(product);
            }
        });

        holder.addCartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onProductAdd(product,holder.addCartImage,"1221703");
            }
        });
        // A tap elsewhere on the row reports position 0 and opens the product.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick(position,product,"recddcgqd");
                product.openProduct(context);
            }
        });
    }

    /**
     * Fills a reduce-price row in a horizontal list whose height is set to the goods adapter's
     * item height. The cast requires the list's layout params to be LinearLayout params in that
     * layout.
     */
    private void bindReducePriceSection(HorizontalHolder holder, int i) {
        final int position = i-topItemCount;
        AlwaysBuyTypeModel typeModel = model.getTypeList().get(position);
        holder.title.setText(typeModel.getGoodTypeName());
        final AlwaysBuyGoodsAdapter goodsAdapter = new AlwaysBuyGoodsAdapter(context,typeModel.getGoods(),ITEM_REDUCE_PRICE_RPODUCTS);
        goodsAdapter.setItemClickListener(actionListener);
        holder.horizontalListView.setAdapter(goodsAdapter);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.horizontalListView.getLayoutParams();
        params.height=goodsAdapter.itemHeight;
        holder.horizontalListView.setLayoutParams(params);
        holder.horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuningLog.e("zhaxiang","showReduceProduct");
                AlwaysBuyProdcuct product = (AlwaysBuyProdcuct)goodsAdapter.getItem(position);
                if (product!=null){
                    reportClick(position,product,"reccgjjq");
                    product.openProduct(context);
                }
            }
        });
        // Long press works as in the grids, remembering this horizontal list for the refresh after
        // a delete.
        holder.horizontalListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {

                clickedAdapterView=holder.horizontalListView;
                showDeletePopup(goodsAdapter.itemWidth,goodsAdapter.itemHeight,view, (AlwaysBuyProdcuct)goodsAdapter.getItem(i) ,ITEM_REDUCE_PRICE_RPODUCTS);
                return true;
            }
        });
    }

    /**
     * Fills a grid for any type that is neither "01" nor "02"; it differs from
     * bindAlwaysBuySection only in the row kind passed on and the source tag reported on tap.
     */
    private void bindOtherSection(GridHolder holder, int i) {
        final int position = i -topItemCount;
        AlwaysBuyTypeModel typeModel = model.getTypeList().get(position);
        holder.title.setText(typeModel.getGoodTypeName());
        final AlwaysBuyGoodsAdapter goodsAdapter = new AlwaysBuyGoodsAdapter(context,typeModel.getGoods(),ITEM_TYPE_RPODUCTS);
        goodsAdapter.setItemClickListener(actionListener);
        holder.gridView.setAdapter(goodsAdapter);
        holder.gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                SuningLog.e("zhaxiang","onItemLongClick");
                clickedAdapterView=holder.gridView;
                showDeletePopup(goodsAdapter.itemWidth,goodsAdapter.itemHeight,view, (AlwaysBuyProdcuct)goodsAdapter.getItem(i) ,ITEM_TYPE_RPODUCTS);
                return true;
            }
        });
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuningLog.e("zhaxiang","setOnItemClickListener");
                AlwaysBuyProdcuct product = (AlwaysBuyProdcuct)goodsAdapter.getItem(position);
                if (product!=null){
                    reportClick(position,product,"reccgbnmg");
                    product.openProduct(context);
                }
            }
        });
    }


    /**
     * Binds the category tabs and the grid of the selected category's products; with a null or
     * empty list the row keeps whatever a recycled view last showed.
     */
    private void bindCategorySection(CategoryHolder holder, int position) {
        if (categories!=null&&categories.size()>0){
            CategoryTipAdapter adapter = new CategoryTipAdapter(context,categories);
            adapter.selectPosition(selectedIndex,false);
            holder.categoryListView.setAdapter(adapter);
            holder.categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // Tabs 0 to 5 each send their own click event; later tabs send none but still
                    // reach the listener.
                    if (i == 0){
                        StatisticsTools.setClickEvent("1221707");
                    }else if (i == 1){
                        StatisticsTools.setClickEvent("1221708");
                    }else if (i == 2){
                        StatisticsTools.setClickEvent("1221709");
                    }else if (i == 3){
                        StatisticsTools.setClickEvent("1221710");
                    }else if (i == 4){
                        StatisticsTools.setClickEvent("1221711");
                    }else if (i == 5){
                        StatisticsTools.setClickEvent("1221712");
                    }
                    // The selection is not changed here; only the listener hears of the tap.
                    if (categoryListener!=null){
                        categoryListener.onCategorySelected(i);
                    }
                }
            });

            // selectedIndex must be within categories, or get throws.
            RecommendAdapter recommendAdapter = new RecommendAdapter(context,categories.get(selectedIndex).getProducts());
            recommendAdapter.setClickListener(actionListener);
            holder.productGrid.setAdapter(recommendAdapter);
        }
    }

    /**
     * Starts a direct purchase: the cart service is looked up by name and, if present, the
     * product's shop and goods codes form the transaction text; a successful buy opens order
     * confirmation for the returned order id. Nothing happens when the service is missing.
     */
    private void addToCart(AlwaysBuyProdcuct project) {
        StatisticsTools.setClickEvent("1221702");
        CartService service = (CartService)((SuningActivity)context).getService("shop_cart");
        if (service!=null){
            CartItem cartItem = new CartItem(project.getShopCode(), project.getGoodsCode());
            service.buy((SuningActivity)context,cartItem.getTransactionText(),new TransactionService.BuyCallback(){

                @Override
                public void onBuyFail(ErrorInfo info) {

                }

                @Override
                public void onBuySuccess(String orderId) {
                    ActivityNavigator navigator = new ActivityNavigator(context);
                    navigator.openConfirmOrder(orderId,false,false);
                }
            });
        }
    }

    /**
     * Opens a popup the size of the pressed item directly over it, with a find button that opens
     * the product's H5 page and a delete button that starts deletion.
     */
    private void showDeletePopup(int itemWidth,int itemHeight,View view,final AlwaysBuyProdcuct product ,int type){
        PopupWindow popupWindow = new PopupWindow(itemWidth,itemHeight);
        // The background drawable together with outside-touchable and focusable lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_win_always_buy_delete_find_view,null);
        final TextView findButton = (TextView)contentView.findViewById(R.id.text_find);
        final TextView deleteView = (TextView) contentView.findViewById(R.id.text_delete);
        RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)findButton.getLayoutParams();
        // Both buttons are squares whose side is itemWidth less 50dp, so the height also uses
        // itemWidth; for example itemWidth 300px on a density-2 screen gives 300 - 100 = 200px.
        params.width = itemWidth-DimenUtils.dip2px(context,50.0f);
        params.height = itemWidth-DimenUtils.dip2px(context,50.0f);
        findButton.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 =(RelativeLayout.LayoutParams)deleteView.getLayoutParams();
        params1.width = itemWidth-DimenUtils.dip2px(context,50.0f);
        params1.height = itemWidth-DimenUtils.dip2px(context,50.0f);
        deleteView.setLayoutParams(params1);
        // measure(0,0) measures the content with unspecified size limits before it is set on the
        // popup.
        contentView.measure(0,0);
        popupWindow.setContentView(contentView);
        int[] loca = new int[2];
        view.getLocationOnScreen(loca);
        // fall back to the visible rect when the view reports no screen location
        if (loca[0]==0&&loca[1]==0){
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            loca[0]=rect.left;
            loca[1]=rect.top;
            SuningLog.e("zhaxiang","rect left ="+rect.left+"rect top ="+rect.top);
        }
        SuningLog.e("zhaxiang","location 0 ="+loca[0]+"location 1 ="+loca[1]);
        // NO_GRAVITY treats the coordinates as the popup's top-left corner, so it lands on the
        // pressed item.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loca[0],loca[1]);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                product.openH5Page(context);
            }
        });
        // Delete saves the section kind and product into fields before the request, since the
        // result callback reads them.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                productType=type;
                pendingProduct=product;
                requestDelete();
            }
        });
    }

    /**
     * Builds an underscore-separated tracking value and sends it as a recommendation event. The
     * position is written 1-based: index 2 in a list tagged "reccgjjq" gives
     * appdz_none_reccgjjq_1-3_p_ followed by vendor id, goods code and handwork value.
     */
    private void reportClick(int position,AlwaysBuyProdcuct prd,String srcstr){
        String goodCode=prd.getGoodsCode();
        StringBuilder sb=new StringBuilder();
        sb.append("appdz").append("_")
                .append("none").append("_")
                .append(srcstr).append("_")
                .append("1-").append(position+1).append("_")
                .append("p").append("_")
                .append(prd.getVendorId()).append("_")
                .append(goodCode).append("_")
                .append(prd.getHandwork());
        SuningLog.e(this,sb.toString());
        StatisticsTools.customEvent("recommendation", "recvalue", sb.toString());
    }

    /**
     * Views of the recommended-product row; itemView is kept for the row tap.
     */
    class ProductHolder{
        public ImageView productIcon;
        public ImageView addCartImage;
        public TextView productTip;
        public TextView productName;
        public TextView readyBuyText;
        public TextView productPrice;
        public TextView promotionInfo;
        public Button buyButton;
        public View itemView;
        public ProductHolder(View itemView){
            this.itemView=itemView;
            productIcon=(ImageView)itemView.findViewById(R.id.image_product_icon);
            productTip=(TextView)itemView.findViewById(R.id.text_product_tip);
            readyBuyText=(TextView)itemView.findViewById(R.id.text_ready_buy);
            productName=(TextView)itemView.findViewById(R.id.text_product_name);
            productPrice=(TextView)itemView.findViewById(R.id.text_product_price);
            promotionInfo = (TextView)itemView.findViewById(R.id.text_promotionInfo);
            addCartImage=(ImageView)itemView.findViewById(R.id.image_car_add);
            buyButton=(Button)itemView.findViewById(R.id.btn_buy);
        }
    }

    /**
     * Title and grid of a type row, shared by the always-bought and other-type rows.
     */
    class GridHolder{
        public TextView title;
        public EbuyGridView gridView;
        public View itemView;
        public GridHolder(View itemView){
            this.itemView=itemView;
            title=(TextView)itemView.findViewById(R.id.text_title);
            gridView=(EbuyGridView)itemView.findViewById(R.id.grid_view);
        }
    }

    /**
     * Title and horizontal list of a reduce-price row.
     */
    class HorizontalHolder{
        public TextView title;//标题
        public View itemView;
        public HorizontalListView horizontalListView;
        public HorizontalHolder(View itemView){
            this.itemView=itemView;
            title=(TextView)itemView.findViewById(R.id.text_title);
            horizontalListView=(HorizontalListView)itemView.findViewById(R.id.hor_listview);
        }
    }

    /**
     * Category tab list and product grid of the category row.
     */
    class CategoryHolder{
        public HorizontalListView categoryListView;
        public EbuyGridView productGrid;
        public CategoryHolder(View itemView){
            categoryListView=(HorizontalListView)itemView.findViewById(R.id.hor_listview);
            productGrid=(EbuyGridView)itemView.findViewById(R.id.gridview_product);
        }
    }

    /**
     * Empty marker that lets getView recognise a recycled bottom row.
     */
    class BottomHolder {
        public BottomHolder(){}
    }
}

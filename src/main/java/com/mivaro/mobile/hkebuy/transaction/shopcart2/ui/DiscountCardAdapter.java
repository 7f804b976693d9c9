/*
 * Lists discount cards in one of two modes set by setEditMode. Edit mode shows usable cards with
 * check boxes; otherwise unusable cards are shown without them. Tapping a row in edit mode flips
 * its check box and updates the selected card numbers directly, without refreshing the list.
 * updateCards replaces both lists and optionally the selection. getSelectedCardsJson turns the
 * selected usable cards into a JSON request array, and isOnlyTypeTwoSelected checks their types.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Card;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡选择列表适配器
 */
public class DiscountCardAdapter extends BaseAdapter {

    private Context context;

    private boolean editMode;

    /**
     * Card numbers chosen by the user, so duplicates collapse. The set survives mode switches and
     * list updates, but only numbers found in usableCards affect the JSON and type checks.
     */
    private Set<String> selectedCardNos;

    private List<Cart2Card> unusableCards;

    private List<Cart2Card> usableCards;

    /**
     * Copies the given numbers into a new set. A null list throws NullPointerException in the
     * loop.
     */
    public DiscountCardAdapter(Context context, List<String> selectedCardNos) {
        this.context = context;
        this.selectedCardNos = new HashSet<String>();
        for (String cardNo : selectedCardNos) {
            this.selectedCardNos.add(cardNo);
        }
        unusableCards = new ArrayList<Cart2Card>();
        usableCards = new ArrayList<Cart2Card>();
    }

    @Override
    public int getCount() {
        // The mode picks which list backs the rows. Callers must refresh after setEditMode,
        // because that method does not notify.
        return editMode ? usableCards.size() : unusableCards.size();
    }

    @Override
    public Cart2Card getItem(int position) {
        return editMode ? usableCards.get(position) : unusableCards
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cart2_discount_card, null, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_udl_card);
            holder.cardLayout = convertView.findViewById(R.id.rl_card);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_card_name);
            holder.balanceText = (TextView) convertView.findViewById(R.id.tv_udl_card_balance);
            holder.ruleText = (TextView) convertView.findViewById(R.id.tv_card_rule);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_udl_card_date);
            holder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);

            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        final Cart2Card card = getItem(position);
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The check state comes from the selection set on every bind, so recycled rows show
            // the current selection.
            holder.checkBox.setChecked(selectedCardNos.contains(card.cardNo));
            // Making the box itself not clickable sends taps to the row listener. That listener is
            // the single place where the box and the selection set change together.
            holder.checkBox.setClickable(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1211424");
                // Rows outside edit mode have a hidden box, so the click is recorded but nothing
                // is toggled.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.iv_udl_card);
                if (checkBox.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    selectedCardNos.remove(card.cardNo);
                } else {
                    checkBox.setChecked(true);
                    selectedCardNos.add(card.cardNo);
                }
            }
        });

        // 根据卡类型，设置样式
        if ("8".equals(card.cardType)) {
            // Card type "8" gets its own background and an orange balance; every other type gets
            // the default style in blue.
            holder.cardLayout
                    .setBackgroundResource(R.drawable.bg_cart2_card_baby);
            holder.balanceText.setTextColor(Color.parseColor("#ff6600"));
        } else {
            holder.cardLayout.setBackgroundResource(R.drawable.bg_cart2_card_sn);
            holder.balanceText.setTextColor(Color.parseColor("#1f86ed"));
        }

        holder.nameText.setText(card.cardName);
        // The amount is formatted as a price and sized to 18 dp before being placed in the
        // price-flag string.
        holder.balanceText.setText(PriceFormatter.getSizedText(context.getString(R.string.cart_price_flag, PriceFormatter.formatPrice(card.amount)), DimenUtils.dip2px(context, 18.0F)));
        if (TextUtils.isEmpty(card.rule)) {
            holder.ruleText.setVisibility(View.GONE);
        } else {
            holder.ruleText.setVisibility(View.VISIBLE);
            holder.ruleText.setText(card.rule);
        }
        // Both dates show a formatted start-to-end range. Only an end date shows the validity
        // string with the raw end time. A start date alone shows nothing.
        if (!TextUtils.isEmpty(card.endDate) && !TextUtils.isEmpty(card.startDate)) {
            holder.dateText.setVisibility(View.VISIBLE);
            String endDate = PriceFormatter.formatDate(card.getEndTime(), "", "");
            String startDate = PriceFormatter.formatDate(card.getStartTime(), "", "");
            holder.dateText.setText(startDate + " -- " + endDate);
        } else if (!TextUtils.isEmpty(card.endDate)) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(context.getString(R.string.act_cart2_validity_end, card.getEndTime()));
        } else {
            holder.dateText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(card.reason)) {
            holder.reasonText.setVisibility(View.GONE);
        } else {
            holder.reasonText.setVisibility(View.VISIBLE);
            holder.reasonText.setText(card.reason);
        }
        return convertView;
    }

    /**
     * Stores the mode without refreshing the list.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Replaces both lists by copying their contents, so null lists throw in addAll. A null
     * selection list keeps the current selection, while a non-null one replaces it.
     */
    public void updateCards(List<Cart2Card> usableCards,
            List<Cart2Card> unusableCards, List<String> flag) {
        this.usableCards.clear();
        this.unusableCards.clear();
        this.usableCards.addAll(usableCards);
        this.unusableCards.addAll(unusableCards);
        if (flag != null) {
            this.selectedCardNos.clear();
            for (String cardNo : flag) {
                this.selectedCardNos.add(cardNo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds one JSON object per selected usable card. Example: a selected type "1" card gives
     * cardType "9031" with giftCardType "1", type "0" gives "9031" with "2", type "2" gives
     * "9038", and other types pass through unchanged. An empty result returns "" instead of "[]".
     */
    public String getSelectedCardsJson() {
        JSONArray cardInfosJson = new JSONArray();
        for (Cart2Card card : usableCards) {
            if (!selectedCardNos.contains(card.cardNo)) {
                continue;
            }
            JSONObject cardJson;
            try {
                cardJson = new JSONObject();
                // 卡类型
                if ("0".equals(card.cardType) || "1".equals(card.cardType)) {
                    cardJson.put("cardType", "9031");
                    cardJson.put("giftCardType", "1".equals(card.cardType) ? "1" : "2");
                } else if ("2".equals(card.cardType)) {
                    cardJson.put("cardType", "9038");
                } else {
                    cardJson.put("cardType", card.cardType);
                }
                // 卡号
                cardJson.put("cardNo", card.cardNo);
                // 卡密码
                if (TextUtils.isEmpty(card.password)) {
                    // A card without a password is sent with an empty password field.
                    cardJson.put("password", "");
                } else {
                    try {
                        // The password is RSA-encrypted with the app's public key. If encryption
                        // throws, the continue skips this card entirely.
                        cardJson.put("password", SNEncryptionUtil.encryptRSA(card.password, AppConfig.getRsaPublicKey()));
                    } catch (Exception e) {
                        // 若密码加密出错，不发送该卡信息给服务器
                        continue;
                    }
                }

                cardJson.put("usedAmount", card.amount);
                cardInfosJson.put(cardJson);
            } catch (JSONException e) {
                // A card whose JSON fails to build is skipped, and the other cards are still sent.
                continue;
            }
        }
        return cardInfosJson.length() == 0 ? "" : cardInfosJson.toString();
    }

    /**
     * Returns false as soon as any selected usable card has a type other than "2". With no
     * selected usable cards it returns true.
     */
    public boolean isOnlyTypeTwoSelected() {
        for (Cart2Card card : usableCards) {
            if (selectedCardNos.contains(card.cardNo)) {
                if (!"2".equals(card.cardType)) {//类型
                    return false;
                }
            }
        }
        return true;
    }

    private static class CardViewHolder {

        CheckBox checkBox;

        View cardLayout;

        TextView nameText;

        TextView balanceText;

        TextView ruleText;

        TextView dateText;

        TextView reasonText;
    }
}

/*
 * Computes a status for each option in two linked option lists on a background AsyncTask, then
 * passes both lists to the callback once the task finishes. start stores the code-to-status map,
 * the lists, the relations and the keys in fields that the task reads, so those fields are shared
 * between start and the running task. Statuses are written into the ItemOptionInfo objects in
 * place. The listener is read only in onPostExecute, so it has to be set before the task
 * completes.
 */
package com.mivaro.mobile.hkebuy.pricecompare;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOptionInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemRelation;

import java.util.List;
import java.util.Map;

/**
 * 在后台根据关系表为两组选项匹配状态，完成后回调
 */

public class PriceMatcher {
    private List<ItemOptionInfo> firstList = null;
    private List<ItemOptionInfo> secondList = null;

    private List<ItemRelation> relations = null;
    private Map<String, String> codeMap;
    private CompareCallback listener;
    private String secondKey;
    private String firstKey;

    private class CompareTask extends AsyncTask<Map<String, String>, Integer, String> {
        @Override
        protected String doInBackground(Map<String, String>... params) {
            // Full matching needs both lists and the relations; the first pass uses firstKey with
            // first=true, and the second uses secondKey with first=false.
            if (!isListEmpty(firstList)
                    && !isListEmpty(secondList)
                    && !isListEmpty(relations)) {
                matchItems(firstList, secondList, firstKey, true);
                matchItems(secondList, firstList, secondKey, false);
            } else {
                //缺少关系数据时，直接按编码取状态
                if (!isListEmpty(firstList)) {
                    // Only one list is filled here, so when firstList has items, secondList keeps
                    // its existing statuses.
                    applyCodes(firstList);
                } else if (!isListEmpty(secondList)) {
                    applyCodes(secondList);
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (listener != null) {
                // The lists passed are the same objects given to start, now carrying the computed
                // statuses.
                listener.onMatched(firstList, secondList);
            }
        }

        private void applyCodes(List<ItemOptionInfo> list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                //url就是编码
                ItemOptionInfo item = list.get(i);
                String code = item.getUrl();
                // A url that is missing from the map sets the status to null.
                item.setStatus(codeMap.get(code));
            }
        }

        //匹配关系
        private void matchItems(List<ItemOptionInfo> list, List<ItemOptionInfo> otherList, String key, boolean first) {
            int size = list.size();
            //只有一个且没有key的情况
            if (size == 1 && TextUtils.isEmpty(key)) {
                // A lone option with no key is only marked checked, and its status is left as it
                // was.
                list.get(0).setChecked(true);
            } else {
                if (TextUtils.isEmpty(key)) {
                    // With no key, each item is tested against every item in the other list: any
                    // pairing whose part number maps to "1" gives "1" at once. Otherwise the item
                    // gets "3" when no pairing maps to "2" or when no relation was found, and "2"
                    // in the remaining cases. For example, pairings that map to null, "3" and "2"
                    // give "2".
                    for (int i = size - 1; i >= 0; i--) {
                        if (list.get(i) == null) {
                            continue;
                        }
                        int otherSize = otherList.size();
                        boolean exists = false;
                        boolean hasNoInclude = true;
                        boolean hasRelations = false;
                        for (int j = otherSize - 1; j >= 0; j--) {
                            if (otherList.get(j) == null) {
                                continue;
                            }
                            String pairStyle = findRelationType(list.get(i).getSubTitle(), otherList.get(j).getSubTitle(), first);
                            if (!TextUtils.isEmpty(pairStyle)) {
                                hasRelations = true;
                            }
                            String status = codeMap.get(pairStyle);
                            if ("1".equals(status)) {
                                exists = true;
                                hasNoInclude = false;
                                break;
                            } else if ("2".equals(status)) {
                                hasNoInclude = false;
                            }
                        }

                        if (exists) {
                            list.get(i).setStatus("1");
                        } else {
                            if (hasNoInclude || !hasRelations) {
                                list.get(i).setStatus("3");
                            } else {
                                list.get(i).setStatus("2");
                            }
                        }
                    }
                } else {
                    // With a key, each item is paired only with that key: no matching relation
                    // gives "3", and a match gives the map value, which is null when the part
                    // number is not mapped.
                    for (int i = size - 1; i >= 0; i--) {
                        if (list.get(i) == null) {
                            continue;
                        }
                        String pairStyle = findRelationType(list.get(i).getSubTitle(), key, first);
                        String status = codeMap.get(pairStyle);
                        if (TextUtils.isEmpty(pairStyle)) {
                            list.get(i).setStatus("3");
                        } else {
                            list.get(i).setStatus(status);
                        }
                    }
                }
            }
        }

        //通过类型和key 先前后，找出对应的关系type
        private String findRelationType(String key, String key2, boolean first) {
            // Returns the part number of the first relation that matches. With first=true, key may
            // match either the colour or the version value; with first=false, key must be the
            // version and key2 the colour. For example, a relation with colour "A" and version "B"
            // is found by ("A","B",true) and also by ("B","A",false). It returns "" when relations
            // is null or nothing matches.
            if (relations != null) {
                int size = relations.size();
                ItemRelation item;
                for (int i = 0; i < size; i++) {
                    item = relations.get(i);
                    if (first&&item.getColorValueId().equals(key)&& item.getVersionValueId().equals(key2)) {
                        return item.getPartNumber();
                    }else if(item.getColorValueId().equals(key2)&& item.getVersionValueId().equals(key)){
                        return item.getPartNumber();
                    }
                }
            }
            return "";
        }
    }

    public void start(Map<String, String> map, List<ItemOptionInfo> firstList,
                      List<ItemOptionInfo> secondList, List<ItemRelation> relations, String secondKey, String firstKey) {
        this.codeMap = map;
        this.firstList = firstList;
        this.secondList = secondList;
        this.relations = relations;
        this.secondKey = secondKey;
        this.firstKey = firstKey;
        // Each call starts a new task over the newly stored fields.
        new CompareTask().execute();
    }

    private boolean isListEmpty(List<?> list) {
        // Treats both null and a zero size as empty.
        return list == null || list.size() < 1;
    }

    public void setListener(CompareCallback listener) {
        this.listener = listener;
    }

    public interface CompareCallback {
        void onMatched(List<ItemOptionInfo> firstList, List<ItemOptionInfo> secondList);
    }
}

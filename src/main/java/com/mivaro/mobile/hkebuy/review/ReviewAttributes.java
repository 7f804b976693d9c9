/*
 * Reads one review's scores, chosen labels and shared image URLs from JSON. A missing score reads
 * as 0. labels is created only when the first label is added, and imageUrls only when picVideoFlag
 * is true and picVideInfo has an imageInfo key. Both lists gain entries in array order.
 */
package com.mivaro.mobile.hkebuy.review;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewAttributes {

        public int qualityStar;
        public int serviceAttribute ;
        public int deliveryAttribute ;

        public List<ReviewLabel> labels;

        public ArrayList<String> imageUrls;

        public ReviewAttributes(JSONObject reviewAttributesJasonObject) {
            qualityStar = reviewAttributesJasonObject.optInt("qualityStar");
            serviceAttribute = reviewAttributesJasonObject.optInt("serviceAttribute");
            // The key read here is spelled "delieveAttribute"; changing the spelling would stop
            // the value arriving and leave the field at 0.
            deliveryAttribute = reviewAttributesJasonObject.optInt("delieveAttribute");
            if(reviewAttributesJasonObject.has("labelNames")){
                JSONArray labelArray = reviewAttributesJasonObject.optJSONArray("labelNames");

                // A labelNames value that is not an array gives a count of 0, so no label is read.
                int labelCount = labelArray == null ? 0 : labelArray.length();
                for (int i = 0; i < labelCount; i++) {
                    try {
                        JSONObject jsonObject = (JSONObject)labelArray.get(i);
                        // Lazy creation means labels stays null when labelNames is missing or
                        // empty, so callers must check for null.
                        if (labels == null){
                            labels = new ArrayList<ReviewLabel>();
                        }

                        labels.add(new ReviewLabel(
                                jsonObject.optInt("labelId"),
                                jsonObject.optString("labelName")));
                    } catch (JSONException e) {
                        // An element whose read fails is logged and skipped, and the loop goes on
                        // to the next label.
                        SuningLog.e(this, e);
                    }
                }
            }

            //  晒图晒视频
            boolean picVideoFlag = reviewAttributesJasonObject.optBoolean("picVideoFlag");
            if (picVideoFlag) {
                JSONObject picVideInfo = reviewAttributesJasonObject.optJSONObject("picVideInfo");
                if (picVideInfo != null && picVideInfo.has("imageInfo")) {
                    JSONArray imageInfo = picVideInfo.optJSONArray("imageInfo");
                    int imgArrayCount = (imageInfo == null ) ? 0 : imageInfo.length();
                    // Created even when imageInfo is not an array, which gives an empty list
                    // rather than null.
                    imageUrls = new ArrayList<String>();
                    for (int j = 0; j < imgArrayCount; j++) {
                        JSONObject imageJSON = null;
                        try {
                            imageJSON = (JSONObject) imageInfo.get(j);
                        } catch (JSONException e) {
                            SuningLog.e(this, e);
                        }
                        if (imageJSON != null && imageJSON.has("url")) {
                            String url = imageJSON.optString("url");
                            // Empty url strings are skipped, so imageUrls can be shorter than the
                            // imageInfo array.
                            if (url != null && !"".equals(url)) {
                                imageUrls.add(url);
                            }
                        }
                    }
                }
            }
        }
    }

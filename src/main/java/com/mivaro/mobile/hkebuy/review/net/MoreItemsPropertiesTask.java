/*
 * Loads the extra property categories of one commodity version, with their selectable options, as
 * ReviewCategory objects. setParams must run before the request is built, because getUrl puts both
 * values in the path of a GET with no body. onNetResponse walks moreItems and, inside each
 * category, its options array, and every failure path returns the same (-1, "") result.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.ReviewCategory;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreItemsPropertiesTask extends SuningJsonTask {

	private String commodityCode;
	private String version;
	
	public void setParams(String commodityCode, String version) {
		this.commodityCode = commodityCode;
		this.version = version;
	}

    @Override
    public String getUrl() {
        // For commodityCode "123" and version "2" the path ends in
        // mobile/getMoreItemsProperties/123-2.do.
        return new StringBuffer().append(SuningUrl.REVIEW_SUNING_COM)
        		.append("mobile/getMoreItemsProperties/")
        		.append(commodityCode).append("-").append(version).append(".do").toString();
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
        if (response == null) {
            return new BasicNetResult(-1, "");
        }
        // Requires returnCode "0" and a moreItems key; anything else, like a null reply, gives the
        // (-1, "") failure.
        if ("0".equals(response.optString("returnCode")) && response.has("moreItems")) {
        	List<ReviewCategory> propertiesList = new ArrayList<ReviewCategory>();
        	// This try covers the whole category loop, so a category missing proptyId or
        	// proptyName stops all further parsing, yet the categories already built are still
        	// returned as a success.
        	try {
        		JSONArray jsonCategories = response.optJSONArray("moreItems");
        		for(int i=0, iLen = jsonCategories.length(); i<iLen; i++) {
    	        	JSONObject jsonCate = jsonCategories.getJSONObject(i);
    	        	ReviewCategory category = new ReviewCategory();
    	        	// getInt and getString throw when the key is absent, unlike the opt calls, and
    	        	// that is what reaches the outer catch; the numeric proptyId is stored through
    	        	// setCount.
    	        	category.setCount(jsonCate.getInt("proptyId"));
    	        	category.setTitle(jsonCate.getString("proptyName"));
    	        	JSONArray jsonItems = jsonCate.optJSONArray("options");
    	        	if (jsonItems == null) {
    	        		continue; // no options: nothing to show or send for this category
    	        	}
    	        	int jLen = jsonItems.length();
    	        	ArrayList<ReviewCategory.Item> items = new ArrayList<ReviewCategory.Item>();
    	        	for(int j=0; j<jLen; j++) {
    	        		// An option missing optionId, optionName or dimensionId is logged and left
    	        		// out, while the other options of the same category are kept.
    	        		try {
    	                	JSONObject jsonItem = jsonItems.getJSONObject(j);
    	                	ReviewCategory.Item item = new ReviewCategory.Item();
    	                	item.setId(jsonItem.getInt("optionId"));
    	                	item.setName(jsonItem.getString("optionName"));
    	                	item.setType(jsonItem.getInt("dimensionId"));
    	                	items.add(item);
    	        		} catch(JSONException e) {
    	        			SuningLog.e(this, e);
    	        		}
    	        		// setItems runs after each option, so it is never called for a category
    	        		// whose options array is empty.
    	        		category.setItems(items);
    	        	}
    	        	propertiesList.add(category);
        		}
        	} catch(JSONException e) {
        		SuningLog.e(this, e);
        	}
        	return new BasicNetResult(true, propertiesList);
        }
        return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
	}

}

/*
 * Downloads the home floor list as JSON and turns its data array into HomeModels objects, which
 * are returned and cached in preferences under homefloors. onNetResponse walks the floors in order
 * and dispatches on modelFullCode. Some codes only save a flag to preferences. Some go to add
 * methods that append a model only if it passes size or content checks. One code is held aside and
 * applied after the loop, and the rest take a generic path over the tag and nodes arrays. The
 * shared tempList is passed into the add methods, and two of them return early while it is empty,
 * so floor order affects the output.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.model.HomeModelContent;
import com.mivaro.mobile.hkebuy.display.home.model.HomeModels;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFloorListTask extends SuningJsonTask {

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	/**
	 * Builds the URL from the SuningUrl library base, the installed version name and the floor
	 * version last stored under currentfloorversion. For example, version 5.1.0 with stored
	 * version 12 ends in app/cusHome/20000_5.1.0-12.json.
	 */
	@Override
	public String getUrl() {
		// 首页楼层更新
		String floorVersionCache = SuningSP.getInstance().getPreferencesVal("currentfloorversion", "");

		String versionName = ApkUtils.getAppVersionName(SuningApplication.getInstance());

		StringBuilder floorUrl = new StringBuilder(SuningUrl.LIB_SUNING_COM);
		floorUrl.append("app/cusHome/").append("20000_").append(versionName).append("-")
				.append(floorVersionCache).append(".json");
		SuningLog.e(this, "floorUrl.toString()--------------------->" + floorUrl.toString());

		return floorUrl.toString();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		ArrayList<HomeModels> tempList = new ArrayList<HomeModels>();

		String code = jsonObject.optString("code");
		String msg = jsonObject.optString("msg");
		// A code other than "1", or a missing data array, returns a failure carrying msg without
		// calling clearHomeCache.
		if ("1".equals(code)) {
			JSONArray floorArray = jsonObject.optJSONArray("data");
			HomeModelContent bigUrl = null;
			if (floorArray != null) {
				// Called only once a data array is known to exist, and before any new floor is
				// parsed.
				HomeFloorHelper.clearHomeCache();
				// Stays true unless a 33155 floor with a tag array passes the generic path. If it
				// stays true, an empty model with id 33155 is appended after the loop.
				boolean cloudNotUsed = true;

				int length = floorArray.length();
				// 不解析最后一个楼层
				for (int i = 0; i < length - 1; i++) {
					// With five entries only indices 0 to 3 are read, and a one-entry array yields
					// no floors at all.
					JSONObject modelObj = floorArray.optJSONObject(i);

					String modelFullCode = modelObj.optString("modelFullCode");

					// These codes add no floor. Each stores the productSpecialFlag of its first
					// tag entry under sp_city_floors or sp_channel_floors respectively.
					if ("33041".equals(modelFullCode) || "33042".equals(modelFullCode)) {
						JSONArray taggedArray = modelObj.optJSONArray("tag");
						if (taggedArray != null && taggedArray.length() > 0) {
							String value = taggedArray.optJSONObject(0).optString("productSpecialFlag");
							if ("33041".equals(modelFullCode)) {
								SuningSP.getInstance().putPreferencesVal("sp_city_floors", value);
							} else {
								SuningSP.getInstance().putPreferencesVal("sp_channel_floors", value);
							}
						}
						continue;
					}

					if ("33165".equals(modelFullCode)) {
						addTaggedModel(modelObj, modelFullCode, tempList);
						continue;
					}

					if ("33144".equals(modelFullCode) || "33179".equals(modelFullCode)) {
						addSizedModel(modelObj, tempList, modelFullCode);
						continue;
					}

					if ("33157".equals(modelFullCode) || "33158".equals(modelFullCode) || "33159".equals(modelFullCode)) {
						addNestedModel(modelObj, modelFullCode, tempList);
						continue;
					}

					// A later 33153 floor overwrites an earlier one. The held content is applied
					// after the loop, so it reaches a 33120 model whichever of the two comes
					// first.
					if ("33153".equals(modelFullCode)) {
						bigUrl = parseFirstContent(modelObj);
						continue;
					}

					if ("33162".equals(modelFullCode)) {
						addGroupedModel(modelObj, modelFullCode, tempList);
						continue;
					}
					if ("33166".equals(modelFullCode)) {
						addSpecialModel(modelObj, tempList);
						continue;
					}

					if ("33160".equals(modelFullCode)) {
						addBannerModel(modelObj, tempList);
						continue;
					}

					// Generic path: a floor without a tag array is dropped entirely, and type "1"
					// marks models built from one.
					HomeModels homeModels = new HomeModels();
					homeModels.setId(modelFullCode);

					homeModels.setName(modelObj.optString("sequence"));

					ArrayList<HomeModelContent> modelContentList = new ArrayList<HomeModelContent>();
					JSONArray contentArray = modelObj.optJSONArray("tag");

					if (contentArray != null) {
						homeModels.setType("1");

						int l = contentArray.length();
						int y = 0;
						for (; y < l; y++) {
							JSONObject sourceObj = contentArray.optJSONObject(y);
							HomeModelContent homeModelContent = new HomeModelContent(sourceObj);

							// 33107楼层清空角标
							if ("33107".equals(modelFullCode)) {
								if (!TextUtils.isEmpty(homeModelContent.getProductSpecialFlag())) {
									homeModelContent.setProductSpecialFlag("");
								}
							}

							modelContentList.add(homeModelContent);
						}

						if ("33155".equals(modelFullCode)) {
							cloudNotUsed = false;
						}

						homeModels.setContents(modelContentList);
						// When a nodes key is present, the parser is chosen by code. 33168 gets
						// one child holding every tag of its first node, and 33175 and 33176 get
						// up to two children. Any other code copies color and picture from the
						// first node's first tag.
						if (modelObj.has("nodes")) {

							if ("33168".equals(modelFullCode)) {
								parseTagModels(modelObj, homeModels);
							} else if ("33175".equals(modelFullCode) || "33176".equals(modelFullCode)) {

								parseFirstTwoNodes(modelObj, homeModels);
							} else {
								parseColorAndPic(modelObj, homeModels);
							}
						}

						tempList.add(homeModels);
					}

				}

				if (bigUrl != null) {
					applyContentToModels(bigUrl, tempList);
				}

				if (cloudNotUsed) {
					HomeModels homeModels = new HomeModels();
					homeModels.setId("33155");
					tempList.add(homeModels);
				}

				// The cached list is the same one returned, including the placeholder when one was
				// added.
				SuningSP.getInstance().putPreferencesObj("homefloors", tempList);

				return new BasicNetResult(true, tempList);

			} else {

				return new BasicNetResult(false, msg);
			}
		} else {

			return new BasicNetResult(false, msg);
		}

	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Network errors return a failure with an empty message and leave preferences and the home
		// cache unchanged.
		return new BasicNetResult(false, "");
	}

	/**
	 * Adds a 33160 model only when tempList already holds a model, so a 33160 floor that would be
	 * the first accepted entry is dropped. Desc and tag come from the pic and image URLs of its
	 * first tag, contents come from every tag of its first node, and extra is always "1".
	 */
	private void addBannerModel(JSONObject modelObj, ArrayList<HomeModels> tempList) {
		if (tempList.isEmpty() || modelObj == null) {
			return;
		}

		HomeModels model = new HomeModels();
		model.setId("33160");

		model.setName(modelObj.optString("sequence"));

		JSONArray tagArray = modelObj.optJSONArray("tag");
		if (tagArray != null && tagArray.length() > 0) {
			JSONObject tagObj = tagArray.optJSONObject(0);
			if (tagObj != null) {
				HomeModelContent modelContent = new HomeModelContent(tagObj);

				model.setDesc(modelContent.getPicUrl());
				model.setTag(modelContent.getImgUrl());
			}
		}

		JSONArray elementsArray = modelObj.optJSONArray("nodes");
		if (elementsArray != null && elementsArray.length() > 0) {
			JSONObject firstElementObj = elementsArray.optJSONObject(0);

			if (firstElementObj != null) {
				ArrayList<HomeModelContent> contents = parseContentList(firstElementObj);

				model.setContents(contents);
			}
		}

		model.setExtra("1");

		tempList.add(model);
	}

	/**
	 * Builds one child per node, titled by the node's first elementName and filled from the tags
	 * of its first nested node. A child with no contents is skipped, and the model is appended
	 * only if at least one child remains.
	 */
	private void addNestedModel(JSONObject modelObj, String id, ArrayList<HomeModels> modelList) {

		JSONArray modelArray = modelObj.optJSONArray("nodes");
		HomeModels model = new HomeModels();
		model.setId(id);

		model.setName(modelObj.optString("sequence"));

		if (modelArray != null && modelArray.length() > 0) {
			List<HomeModels> children = new ArrayList<HomeModels>();
			int length = modelArray.length();
			for (int i = 0; i < length; i++) {
				HomeModels childModel = new HomeModels();
				JSONObject childModelObj = modelArray.optJSONObject(i);
				if (childModelObj != null) {
					// title
					String title = getElementName(childModelObj);
					childModel.setTitle(title);
					JSONArray contentArray = childModelObj.optJSONArray("nodes");
					if (contentArray != null && contentArray.length() > 0) {
						JSONObject contentObj = contentArray.optJSONObject(0);
						ArrayList<HomeModelContent> contentResults = parseContentList(contentObj);
						if (!contentResults.isEmpty()) {
							childModel.setContents(contentResults);
							children.add(childModel);
						}
					}
				}
			}
			if (!children.isEmpty()) {
				model.setChildren(children);
			}
		}

		if (model.getChildren() != null && !model.getChildren().isEmpty()) {
			modelList.add(model);
		}
	}

	/**
	 * Appends the model only when the tag array yields at least eleven contents, so ten tags drop
	 * the floor. A floor with no tag array is never appended.
	 */
	private void addTaggedModel(JSONObject modelObj, String modelId, ArrayList<HomeModels> modelList) {
		HomeModels model = new HomeModels();
		model.setId(modelId);
		model.setName(modelObj.optString("sequence"));

		ArrayList<HomeModelContent> modelContentList = new ArrayList<HomeModelContent>();
		JSONArray contentArray = modelObj.optJSONArray("tag");

		if (contentArray != null) {
			model.setType("1");

			int length = contentArray.length();
			int p = 0;
			for (; p < length; p++) {
				JSONObject sourceObj = contentArray.optJSONObject(p);
				HomeModelContent homeModelContent = new HomeModelContent(sourceObj);

				modelContentList.add(homeModelContent);
			}

			if (modelObj.has("nodes")) {
				parseColorAndPic(modelObj, model);
			}

			if (modelContentList.size() < 11) {
				return;
			}
			model.setContents(modelContentList);
			modelList.add(model);

		}
	}

	/**
	 * For each node, the child's title, code, url and subColor come from the first tag's
	 * elementName, elementDesc, zys and fys when these are non-empty. Its contents come from the
	 * first nested node through parseTagContents. Children without contents are skipped, and the
	 * model is appended only if one remains.
	 */
	private void addGroupedModel(JSONObject modelObj, String id, ArrayList<HomeModels> list) {
		HomeModels model = new HomeModels();
		model.setId(id);

		JSONArray tagArray = modelObj.optJSONArray("tag");
		if (tagArray != null && tagArray.length() > 0) {
			JSONObject tag = tagArray.optJSONObject(0);

			if (tag != null) {
				HomeModelContent mHomeModelContent = new HomeModelContent(tag);
				if (!TextUtils.isEmpty(mHomeModelContent.getPicUrl())) {
					model.setDesc(mHomeModelContent.getPicUrl());
				}
			}
		}

		JSONArray modelArray = modelObj.optJSONArray("nodes");
		if (modelArray != null && modelArray.length() > 0) {
			List<HomeModels> children = new ArrayList<HomeModels>();
			int length = modelArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject childModelObj = modelArray.optJSONObject(i);
				if (childModelObj != null) {
					HomeModels childModel = new HomeModels();

					JSONArray tags = childModelObj.optJSONArray("tag");
					if (tags != null && tags.length() > 0) {
						JSONObject tag = tags.optJSONObject(0);
						if (tag != null) {
							HomeModelContent mHomeModelContent = new HomeModelContent(tag);
							if (!TextUtils.isEmpty(mHomeModelContent.getElementName())) {
								childModel.setTitle(mHomeModelContent.getElementName());
							}

							if (!TextUtils.isEmpty(mHomeModelContent.getElementDesc())) {
								childModel.setCode(mHomeModelContent.getElementDesc());
							}

							if (!TextUtils.isEmpty(mHomeModelContent.zys)) {
								childModel.setUrl(mHomeModelContent.zys);
							}

							if (!TextUtils.isEmpty(mHomeModelContent.fys)) {
								childModel.setSubColor(mHomeModelContent.fys);
							}
						}
					}

					JSONArray tagModelArray = childModelObj.optJSONArray("nodes");
					if (tagModelArray != null && tagModelArray.length() > 0) {

						ArrayList<HomeModelContent> contentResults = parseTagContents(tagModelArray.optJSONObject(0));

						if (!contentResults.isEmpty()) {
							childModel.setContents(contentResults);
							children.add(childModel);
						}
					}
				}
			}

			if (!children.isEmpty()) {
				model.setChildren(children);
				list.add(model);
			}

		}

	}

	/**
	 * Keeps only tag entries whose pic URL is non-empty. A null object gives an empty list, not
	 * null.
	 */
	private ArrayList<HomeModelContent> parseTagContents(JSONObject colorObject) {
		ArrayList<HomeModelContent> contents = new ArrayList<HomeModelContent>();
		if (null != colorObject) {

			JSONArray tagArray = colorObject.optJSONArray("tag");
			if (tagArray != null && tagArray.length() > 0) {
				int length = tagArray.length();
				for (int j = 0; j < length; j++) {
					JSONObject tag = tagArray.optJSONObject(j);
					if (tag != null) {
						HomeModelContent mHomeModelContent = new HomeModelContent(tag);

						if (!TextUtils.isEmpty(mHomeModelContent.getPicUrl())) {
							contents.add(mHomeModelContent);
						}
					}

				}
			}

		}
		return contents;
	}

	/**
	 * Returns an empty string when the first tag is missing or has no elementName, so callers
	 * never receive null.
	 */
	private String getElementName(JSONObject childModelObj) {
		JSONArray tagArray = childModelObj.optJSONArray("tag");
		if (tagArray != null && tagArray.length() > 0) {
			JSONObject tagObj = tagArray.optJSONObject(0);
			if (tagObj != null) {
				String elementName = tagObj.optString("elementName");

				if (!TextUtils.isEmpty(elementName)) {
					return elementName;
				}

			}

		}

		return "";
	}

	/**
	 * Appends the model only with at least four contents: three tags drop it, four keep it. A
	 * floor with no tag array is dropped too.
	 */
	private void addSizedModel(JSONObject modelObj, ArrayList<HomeModels> list, String id) {
		HomeModels model = new HomeModels();
		model.setId(id);

		model.setName(modelObj.optString("sequence"));

		ArrayList<HomeModelContent> modelContentList = new ArrayList<HomeModelContent>();
		JSONArray contentArray = modelObj.optJSONArray("tag");

		if (contentArray != null) {
			model.setType("1");

			int l = contentArray.length();
			int u = 0;
			for (; u < l; u++) {
				JSONObject sourceObj = contentArray.optJSONObject(u);
				HomeModelContent homeModelContent = new HomeModelContent(sourceObj);

				modelContentList.add(homeModelContent);
			}
			int size = modelContentList.size();
			SuningLog.i("33119----floor task------------>" + size);
			if ( 4> size ) {
				return;
			}

			model.setContents(modelContentList);

			list.add(model);
		}

	}

	/**
	 * Converts every non-null tag entry without filtering. A null object or a missing array gives
	 * an empty list.
	 */
	private ArrayList<HomeModelContent> parseContentList(JSONObject contentObj) {
		ArrayList<HomeModelContent> contentResults = new ArrayList<HomeModelContent>();

		if (contentObj != null) {

			JSONArray contentArray = contentObj.optJSONArray("tag");
			if (contentArray != null && contentArray.length() > 0) {
				int length = contentArray.length();
				for (int j = 0; j < length; j++) {
					JSONObject cObject = contentArray.optJSONObject(j);

					if (cObject != null) {
						HomeModelContent mHomeModelContent = new HomeModelContent(cObject);

						contentResults.add(mHomeModelContent);

					}
				}
			}

		}

		return contentResults;
	}

	/**
	 * 解析带有颜色和背景图片的数组
	 *
	 * @param modelObj
	 *            模块对象
	 * 
	 * @param model
	 *            目标对象
	 */
	private void parseColorAndPic(JSONObject modelObj, HomeModels model) {
		// Reached only when the floor has a nodes key, and reads only the first node's first tag.
		JSONArray elementsArray = modelObj.optJSONArray("nodes");
		JSONObject firstElementObj = elementsArray.optJSONObject(0);

		if (firstElementObj != null && firstElementObj.has("tag")) {
			JSONArray modelArray = firstElementObj.optJSONArray("tag");

			JSONObject elementObj = modelArray.optJSONObject(0);

			if (elementObj != null) {
				String color = elementObj.optString("color");
				String pic = elementObj.optString("picUrl");

				if (!TextUtils.isEmpty(color)) {
					model.setUrl(color);
				}
				if (!TextUtils.isEmpty(pic)) {
					// The picture path gets the CMS image prefix and a from=mobile query, so a.jpg
					// becomes the prefix plus a.jpg?from=mobile.
					pic = ImageUrlBuilder.getCMSImgPrefixURI() + pic + "?from=mobile";
					model.setDesc(pic);
				}
			}
		}
	}

	/**
	 * Caps children at two, so with five nodes only the first two are parsed. A null node still
	 * yields a child with an empty content list.
	 */
	private void parseFirstTwoNodes(JSONObject modelObj, HomeModels homeModel) {

		JSONArray array = modelObj.optJSONArray("nodes");
		if (array != null && array.length() > 0) {
			List<HomeModels> list = new ArrayList<HomeModels>();
			int length = array.length();
			if (length > 2) {
				length = 2;
			}
			for (int j = 0; j < length; j++) {
				HomeModels model = new HomeModels();
				JSONObject modelObject = array.optJSONObject(j);
				ArrayList<HomeModelContent> modelContents = parseContentList(modelObject);
				model.setContents(modelContents);
				list.add(model);
			}

			homeModel.setChildren(list);
		}
	}

	/**
	 * Puts all non-null tags of the first node into one child model, which becomes the model's
	 * only child.
	 */
	private void parseTagModels(JSONObject modelObj, HomeModels model) {
		JSONArray elementsArray = modelObj.optJSONArray("nodes");

		if (elementsArray != null && elementsArray.length() > 0) {
			JSONObject firstElementObj = elementsArray.optJSONObject(0);

			if (firstElementObj != null) {
				JSONArray tagsArray = firstElementObj.optJSONArray("tag");
				if (tagsArray != null && tagsArray.length() > 0) {
					List<HomeModels> list = new ArrayList<HomeModels>();
					HomeModels tagModels = new HomeModels();
					int length = tagsArray.length();
					ArrayList<HomeModelContent> tagContents = new ArrayList<HomeModelContent>();

					for (int k = 0; k < length; k++) {
						JSONObject tagObject = tagsArray.optJSONObject(k);
						if (tagObject != null) {
							tagContents.add(new HomeModelContent(tagObject));
						}
					}
					tagModels.setContents(tagContents);
					list.add(tagModels);
					model.setChildren(list);

				}

			}
		}

	}

	/**
	 * Returns null when there is no usable first tag, and then nothing is applied after the loop.
	 */
	private HomeModelContent parseFirstContent(JSONObject modelObj) {
		JSONArray tagArray = modelObj.optJSONArray("tag");
		if (tagArray != null && tagArray.length() > 0) {
			JSONObject jsonObject = tagArray.optJSONObject(0);
			if (jsonObject != null) {
				return new HomeModelContent(jsonObject);
			}
		}
		return null;
	}

	/**
	 * Sets the held content only on models with id 33120 that already have non-empty contents.
	 */
	private void applyContentToModels(HomeModelContent mBigPictureContent, ArrayList<HomeModels> tempList) {
		if (tempList == null || tempList.isEmpty()) {
			return;
		}
		int i = 0;
		int length = tempList.size();
		for (; i < length; i++) {
			HomeModels model = tempList.get(i);
			if (model != null) {
				String id = model.getId();
				if (!TextUtils.isEmpty(id)) {
					if (model.getContents() != null && !model.getContents().isEmpty()) {
						if (mBigPictureContent != null) {
							if ("33120".equals(id)) {
								model.setContent(mBigPictureContent);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 解析楼层ID为33166的模块
	 */
	private void addSpecialModel(JSONObject modelObj, ArrayList<HomeModels> modelList) {
		// Dropped when no model has been added yet, the same as the 33160 floor.
		if (modelList.isEmpty()) {
			return;
		}

		if (modelObj == null) {
			return;
		}

		HomeModels model = new HomeModels();
		model.setId("33166");
		model.setName(modelObj.optString("sequence"));
		JSONArray tagArray = modelObj.optJSONArray("tag");

		if (tagArray != null && tagArray.length() > 0) {
			int length = tagArray.length();

			ArrayList<HomeModelContent> contents = new ArrayList<HomeModelContent>();

			for (int i = 0; i < length; i++) {
				JSONObject tagObj = tagArray.optJSONObject(i);

				if (tagObj != null) {
					HomeModelContent modelContent = new HomeModelContent(tagObj);

					// 图片地址不能为空
					if (TextUtils.isEmpty(modelContent.getPicUrl()) || TextUtils.isEmpty(modelContent.getImgUrl())) {
						continue;
					}

					// keyword不能为非数字字符串
					if (TextUtils.isEmpty(modelContent.keyword) || !HomeFloorHelper.isNumericString(modelContent.keyword)) {
						continue;
					}

					try {
						int flag = Integer.parseInt(modelContent.keyword);

						// The keyword must parse to 0, 1 or 2, so "3" is skipped and "1" goes on
						// to the next checks.
						if (flag < 0 || flag >= 3) {
							continue;
						}

						modelContent.setProductSpecialFlag("1");

						// Flag 0 is kept without further checks, while 1 and 2 are kept only when
						// the link URL is non-empty.
						if (flag == 0) {
							contents.add(modelContent);
							continue;
						}

						if (!TextUtils.isEmpty(modelContent.getLinkUrl())) {
							contents.add(modelContent);
							continue;
						}

					} catch (Exception e) {
						SuningLog.i("" + e);
					}

				}
			}

			// The model is appended only when at least one entry passed every check.
			if (!contents.isEmpty()) {

				model.setContents(contents);
				modelList.add(model);
			}
		}
	}
}

/*
 * Requests the detail record of one resource at a given version and maps the JSON reply onto a
 * NativeResource. NativeResourceManager.fetchResource creates this task with id 2002 and passes
 * the resulting object to saveResource, which compares its version with the stored one.
 */
package app.cyrevik;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDetailTask extends SuningJsonTask {
    /**
     * The resource id, placed first in the request path.
     */
    private int appId;
    /**
     * A value of 1 marks a preview request; it is copied into the result's typePreview.
     */
    private int previewFlag;
    private int version;

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")) {
            stringBuilder.append(SuningUrl.VFAST_SUNING_COM);
        } else {
            stringBuilder.append(SuningUrl.HTTP_VFAST_SUNING_COM);
        }
        // Example: appId 7, version 3 and previewFlag 0 give the path ending
        // "getStaticResShowByAppid_7_3_1_0_1.html" after the base address.
        return stringBuilder.append("staticmanage/getStaticResShowByAppid_").append(this.appId).append("_").append(this.version).append("_1").append("_").append(this.previewFlag).append("_1").append(".html").toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    public ResourceDetailTask(int appId, int version, int previewFlag) {
        this.appId = appId;
        this.version = version;
        this.previewFlag = previewFlag;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        NativeResource nativeResource = new NativeResource();
        // Otherwise a failure result is returned.
        if ("0".equals(response.optString("code", "-1"))) {
            JSONObject data = response.optJSONObject("data");
            // The opt getters make missing numeric fields read as 0 and missing strings read as
            // empty.
            int sourceId = data.optInt("sourceId");
            String channelName = data.optString("resourceAddress");
            String packageType = data.optString("packageType");
            String forceFlag = data.optString("sourceForceFlag");
            String md5 = data.optString("md5Key");
            // The version stored on the result is the server's maxversion, not the version that
            // was requested.
            int maxVersion = data.optInt("maxversion");
            String downLimit = data.optString("downLimit");
            StringBuilder stringBuilder = new StringBuilder();
            // Non-empty resourceUrl entries are joined, each followed by ";". For example, URLs a
            // and b give "a;b;", and a missing list gives an empty string.
            JSONArray urlList = data.optJSONArray("urlList");
            if (urlList != null) {
                for (int i = 0; i < urlList.length(); i++) {
                    String resourceUrl = urlList.optJSONObject(i).optString("resourceUrl");
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        stringBuilder.append(resourceUrl);
                        stringBuilder.append(";");
                    }
                }
            }
            nativeResource.setSourceId(sourceId);
            nativeResource.setChannelName(channelName);
            nativeResource.setVersion(maxVersion);
            nativeResource.setUrls(stringBuilder.toString());
            nativeResource.setDownLimit(downLimit);
            nativeResource.setForceFlag(forceFlag);
            nativeResource.setPackageType(packageType);
            nativeResource.setMd5(md5);
        } else {
            return new BasicNetResult(false);
        }
        // Set on every successful response so startDownload can choose the preview action.
        nativeResource.setTypePreview(this.previewFlag);
        return new BasicNetResult(true, nativeResource);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives a failed result with no data, which onResult ignores.
        return new BasicNetResult(false);
    }
}

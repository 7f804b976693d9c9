/*
 * Builds a GET request for the newest version list of the given app ids and turns the JSON reply
 * into a result whose data is the reply's "data" array. NativeResourceManager runs this task and
 * reads that array in handleVersionList.
 */
package app.cyrevik;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaxVersionListTask extends SuningJsonTask {
    private String appIds;

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        // The "prd" environment selects the production base address, and any other value selects
        // the alternate one.
        if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")) {
            stringBuilder.append(SuningUrl.VFAST_SUNING_COM);
        } else {
            stringBuilder.append(SuningUrl.HTTP_VFAST_SUNING_COM);
        }
        // appIds goes into the path unchanged, between the fixed prefix and ".html".
        return stringBuilder.append("staticmanage/queryMaxVersionListByAppidVersion_1_1_").append(this.appIds).append(".html").toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    public MaxVersionListTask(String appIds) {
        this.appIds = appIds;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONArray data = null;
        // A missing code reads as "-1", so only an explicit "0" yields data. Any other code still
        // gives a success result, but with null data, which handleVersionList treats as nothing to
        // do.
        if ("0".equals(response.optString("code", "-1"))) {
            data = response.optJSONArray("data");
        }
        return new BasicNetResult(true, data);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure gives a failed result that carries the error message.
        return new BasicNetResult(false, error.getMessage());
    }
}

/*
 * Keeps a local cache of downloadable web resources in step with a server list. checkUpdate starts
 * a version-list request, and onResult routes its reply by task id to handleVersionList. That
 * method deletes cached resources the server no longer enables and requests details for resources
 * that are new or have a newer version. Each detail reply goes to saveResource, which starts a
 * download and writes the database row. The data access object is created on first use, and the
 * cache directories fall back to fixed paths when unset.
 */
package app.cyrevik;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.download.model.FileDownloadItem;
import com.mivaro.mobile.download.util.DownloadFileUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.vfast.model.NativeResource;

import app.cyrevik.db.NativeResourceDao;
import com.mivaro.mobile.hkebuy.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeResourceManager implements SuningNetTask.OnResultListener {
    /**
     * Created by the first getInstance call and reused after that, so only the context passed on
     * that first call is kept.
     */
    private static NativeResourceManager instance;
    private Context context;
    private NativeResourceDao resourceDao;
    private static String baseCacheDir = "";
    private static String versionedCacheDir = "";
    /**
     * Holds the ids whose details were requested in the most recent version-list pass; it is
     * cleared at the start of each pass.
     */
    private Set<Integer> pendingIds = new HashSet<>();

    public interface Listener {
    }

    public static NativeResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeResourceManager(context);
        }
        return instance;
    }

    private NativeResourceManager(Context context) {
        this.context = context;
    }

    public void setCallback(Listener listener) {
    }

    private void fetchVersionList(String appIds) {
        SuningNetTask<JSONObject> task = new MaxVersionListTask(appIds);
        task.setLoadingType(0);
        // Task id 2001 makes onResult send this task's reply to handleVersionList.
        task.setId(2001);
        task.setOnResultListener(this);
        task.execute();
    }

    public static String getBaseCacheDir() {
        // A null, empty or whitespace-only value falls back to the fixed default path.
        if (NativeResourceManager.baseCacheDir == null || TextUtils.isEmpty(NativeResourceManager.baseCacheDir.trim())) {
            return "/data/data/com.mivaro.mobile.ebuy/nativeWebCache/";
        }
        return NativeResourceManager.baseCacheDir;
    }

    public static String getVersionedCacheDir() {
        if (NativeResourceManager.versionedCacheDir == null || TextUtils.isEmpty(NativeResourceManager.versionedCacheDir.trim())) {
            return "/data/data/com.mivaro.mobile.ebuy/nativeWebCache/1/";
        }
        return NativeResourceManager.versionedCacheDir;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Only successful results are handled, so failed results for either id are dropped here.
        switch (task.getId()) {
            case 2001:
                if (result.isSuccess()) {
                    handleVersionList(result);
                }
                break;
            case 2002:
                if (result.isSuccess()) {
                    SuningLog.e("****", "cache address success");
                    handleResourceResult(result);
                }
                break;
            default:
        }
    }

    /**
     * Returns true as soon as the request is started; the outcome arrives later through onResult.
     */
    public boolean checkUpdate(String appIds) {
        fetchVersionList(appIds);
        return true;
    }

    private void deleteResource(int sourceId) {
        // Removes the folder named by the id under the base directory, then removes the row, so a
        // resource that is listed again is downloaded from scratch.
        FileUtils.deleteFolder(getBaseCacheDir() + sourceId);
        getDao().deleteBySourceId(sourceId);
        SuningLog.d("---nat res---", sourceId + " has been deleted");
    }

    private void handleVersionList(SuningNetResult result) {
        JSONArray data = (JSONArray) result.getData();
        if (data == null) {
            return;
        }
        int i;
        HashMap enabledResources = new HashMap();
        for (i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // A missing enableRce counts as enabled. Items are keyed by sourceId, so a later
            // duplicate replaces an earlier one, and an item without a sourceId is keyed 0.
            if (item != null && "1".equals(item.optString("enableRce", "1"))) {
                enabledResources.put(item.optInt("sourceId"), item);
            }
        }
        // Drop cached resources the server no longer lists as enabled
        List allResources = getDao().getAllResources();
        if (allResources != null && allResources.size() > 0) {
            Set remoteIds = enabledResources.keySet();
            for (i = 0; i < allResources.size(); i++) {
                NativeResource nativeResource = (NativeResource) allResources.get(i);
                if (!remoteIds.contains(nativeResource.getSourceId())) {
                    deleteResource(nativeResource.getSourceId());
                }
            }
        }
        this.pendingIds.clear();
        Set<Integer> keys = enabledResources.keySet();
        for (Integer num : keys) {
            JSONObject item = (JSONObject) enabledResources.get(num);
            i = item.optInt("sourceId");
            int latestVersion = item.optInt("version", 0);
            NativeResource stored = getDao().findBySourceId(i);
            // Example: with stored version 3 and listed version 5, details are requested with
            // version 3; if the listed version is 3 or lower, nothing is requested. An id with no
            // stored row is requested with version 0.
            if (stored != null) {
                int version = stored.getVersion();
                if (version < latestVersion) {
                    fetchResource(i, version, 0);
                    this.pendingIds.add(stored.getSourceId());
                }
            } else {
                fetchResource(i, 0, 0);
                this.pendingIds.add(i);
            }
        }
    }

    public void fetchResource(int sourceId, int version, int previewFlag) {
        // Preview mode resets the stored version to 0, so saveResource sees any positive server
        // version as newer and downloads again.
        if (previewFlag == 1) {
            NativeResource stored = getDao().findBySourceId(sourceId);
            if (stored != null) {
                stored.setVersion(0);
                getDao().saveResource(stored);
            }
        }
        SuningNetTask<JSONObject> resourceDetailTask = new ResourceDetailTask(sourceId, version, previewFlag);
        resourceDetailTask.setLoadingType(0);
        // Task id 2002 makes onResult send the reply to handleResourceResult.
        resourceDetailTask.setId(2002);
        resourceDetailTask.setOnResultListener(this);
        resourceDetailTask.execute();
    }

    private void handleResourceResult(SuningNetResult result) {
        NativeResource nativeResource = (NativeResource) result.getData();
        if (nativeResource != null) {
            saveResource(nativeResource);
        }
    }

    private void startDownload(NativeResource nativeResource) {
        String packageType = nativeResource.getPackageType();
        // Package type "0" clears the old folder before downloading; any other type leaves the
        // existing files in place.
        if (!TextUtils.isEmpty(packageType) && "0".equals(packageType)) {
            FileUtils.deleteFolder(getBaseCacheDir() + nativeResource.getSourceId());
        }
        FileDownloadItem fileDownloadItem = new FileDownloadItem();
        fileDownloadItem.setMd5(nativeResource.getMd5());
        fileDownloadItem.setChannelName(nativeResource.getChannelName());
        // The file id is derived from the sourceId, which ties the download back to its resource.
        fileDownloadItem.setFileId(DownloadFileUtils.getFileName(nativeResource.getSourceId(), 2000));
        fileDownloadItem.setVersion("" + nativeResource.getVersion());
        fileDownloadItem.setDownLimit(nativeResource.getDownLimit());
        // typePreview, copied from the detail task's preview flag, chooses which action string the
        // download launcher receives.
        if (nativeResource.getTypePreview() == 1) {
            DownloadLauncher.startDownload(this.context, fileDownloadItem, "com.mivaro.mobile.ebuy.cyrevik.preview");
        } else {
            DownloadLauncher.startDownload(this.context, fileDownloadItem, "com.mivaro.mobile.ebuy.cyrevik.download");
        }
        SuningLog.i("---nat res---", "start download,resId=" + nativeResource.getSourceId() + "url= " + nativeResource.getChannelName());
    }

    private void saveResource(NativeResource nativeResource) {
        NativeResource stored = getDao().findBySourceId(nativeResource.getSourceId());
        if (stored != null) {
            int version = stored.getVersion();
            // Only a strictly newer server version starts a download; an equal or older version is
            // ignored.
            if (version < nativeResource.getVersion()) {
                startDownload(nativeResource);
                // The row keeps the old version number while its other fields take the new values;
                // the new version reaches only the download item built before this line.
                nativeResource.setVersion(version);
                getDao().updateResource(nativeResource);
                return;
            }
            return;
        }
        startDownload(nativeResource);
        // A new resource is stored with version 0 once its download has started.
        nativeResource.setVersion(0);
        getDao().saveResource(nativeResource);
    }

    private NativeResourceDao getDao() {
        // Created on first use, so the database is not touched until a method needs it.
        if (this.resourceDao == null) {
            this.resourceDao = new NativeResourceDao(this.context);
        }
        return this.resourceDao;
    }
}

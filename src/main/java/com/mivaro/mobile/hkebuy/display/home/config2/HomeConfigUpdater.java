/*
 * Fetches the floor version map and hands it to a HomeConfigLoader. refresh issues a
 * FloorVersionTask, and a successful result that carries data goes to handleConfigMap. A failure
 * or missing data calls resetFloorVersion instead, which requests the home and switch
 * configuration directly.
 */
package com.mivaro.mobile.hkebuy.display.home.config2;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.task.floorversion.FloorVersionTask;

import java.util.HashMap;

import org.json.JSONObject;

public class  HomeConfigUpdater {

    
    /**
     * Created in the constructor with the application instance as its context.
     */
    private HomeConfigLoader configLoader;

    public HomeConfigUpdater() {
        initLoader();
    }

    public void refresh() {
        requestConfig();
    }

    private void initLoader() {
        configLoader = new HomeConfigLoader(SuningApplication.getInstance());
    }

    /**
     * The result arrives in resultListener, which acts only on task_version_id.
     */
    private void requestConfig() {
        SuningNetTask<JSONObject> task = new FloorVersionTask();
        task.setId(R.id.task_version_id);
        task.setOnResultListener(resultListener);
        task.setLoadingType(0);
        task.execute();
    }

    private void onConfigFailed() {
        if (configLoader != null){
            configLoader.resetFloorVersion();
        }
    }

    private void onConfigLoaded(HashMap<String, String> map) {
        if (configLoader != null) {
            configLoader.handleConfigMap(map);
        }
    }

    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (task.getId() == R.id.task_version_id) {
                if (result.isSuccess() && result.getData() != null) {
                    // The data is cast unchecked to a map of strings, whose version entries
                    // handleConfigMap reads by name.
                    HashMap<String, String> versionMap = (HashMap) result.getData();
                    onConfigLoaded(versionMap);
                } else {
                    onConfigFailed();
                }

            }
        }
    };
}

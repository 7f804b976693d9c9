/*
 * Holds a process-wide registry of plugin models, a map of names for page jumps and a user-agent
 * string. Every field is static, so all callers share the same data whatever instance they reach
 * through newInstance. The setters replace the stored contents only when given a non-empty
 * collection, leaving the old contents in place on null or empty input, and the getters hand back
 * the stored collections themselves.
 */
package com.mivaro.mobile.ucwv.ui;

import com.mivaro.mobile.ucwv.model.PluginExposeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginExposeManager {
    private static String selfishUA = "";
    private static final List<PluginExposeModel> lstPluginCls = new ArrayList<>();
    public static final String KEY_JUMP_TO_SHARE = "ucwv_jump_to_ShareActivity";
    /**保存页面跳转时候的包名*/
    private static final HashMap<String, String> mapJumpActivities = new HashMap<>();

    private static PluginExposeManager instance;

    private PluginExposeManager() {
    }

    public static String getSelfishUA() {
        return selfishUA;
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static PluginExposeManager newInstance() {
        if (instance == null) {
            instance = new PluginExposeManager();
        }
        return instance;
    }

    public static void setSelfishUA(String selfishUA) {
        PluginExposeManager.selfishUA = selfishUA;
    }

    public HashMap<String, String> getJumpActivitiesNames() {
        return mapJumpActivities;
    }

    public List<PluginExposeModel> getPluginClazzes() {
        return lstPluginCls;
    }

    public void setJumpActivitiesName(HashMap<String, String> map) {
        // A null or empty map is ignored, so this setter cannot empty the stored map.
        if (null != map && map.size() > 0) {
            mapJumpActivities.clear();
            mapJumpActivities.putAll(map);
        }
    }

    /**
     * Replaces the whole list, same rule: null or empty input keeps the previous entries.
     */
    public void setPluginClazzes(List<PluginExposeModel> pluginClazzes) {
        if (null != pluginClazzes && pluginClazzes.size() > 0) {
            lstPluginCls.clear();
            lstPluginCls.addAll(pluginClazzes);
        }
    }
}

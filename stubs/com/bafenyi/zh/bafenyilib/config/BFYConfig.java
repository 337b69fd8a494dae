// Stand-in for the vendor SDK's remote config: values set locally, defaults otherwise.
package com.bafenyi.zh.bafenyilib.config;

import com.blankj.utilcode.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class BFYConfig {
    private static final Map<String, String> params = new HashMap<>();
    private static String updateVersion;

    public static String getOtherParamsForKey(String key, String def) {
        return params.getOrDefault(key, def);
    }

    public static void setOtherParams(String key, String value) {
        params.put(key, value);
    }

    public static String getAppVersionCode() {
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    public static void setUpdateVersion(String version) {
        updateVersion = version;
    }

    public static String getUpdateVersion() {
        String current = getAppVersionCode();
        return updateVersion != null && Integer.parseInt(updateVersion) > Integer.parseInt(current) ? updateVersion : current;
    }

    public static String getAdServer() {
        return getOtherParamsForKey("adServer", "");
    }

    public static String getStaticticalAppid() {
        return getOtherParamsForKey("staticticalAppid", "");
    }

    public static String getStatisticalAppSecret() {
        return getOtherParamsForKey("statisticalAppSecret", "");
    }
}

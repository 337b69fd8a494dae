// Stand-in for the vendor SDK's helpers: version, update check against BFYConfig, ad switch; no downloads here.
package com.bafenyi.zh.bafenyilib;

import android.app.Activity;
import android.content.Context;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.ShowUpdateType;
import com.blankj.utilcode.util.ToastUtils;

public class BFYMethod {
    public static String getRelyVersion(Context context) {
        return "1.0.0";
    }

    public static void getUpdateType(boolean force, boolean show, UpdateCallback cb) {
        boolean newer = Integer.parseInt(BFYConfig.getUpdateVersion()) > Integer.parseInt(BFYConfig.getAppVersionCode());
        cb.onResult(newer ? ShowUpdateType.ShowUpdateTypeUpdate : ShowUpdateType.ShowUpdateTypeNone);
    }

    public static void updateApk(Activity activity) {
        ToastUtils.showShort("当前无法下载更新");
    }

    public static boolean isShowAdState() {
        return Boolean.parseBoolean(BFYConfig.getOtherParamsForKey("isShowAd", "true"));
    }

    public interface UpdateCallback {
        void onResult(ShowUpdateType type);
    }
}

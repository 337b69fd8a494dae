// Stand-in for the vendor ad service: no ads here, each video counts as shown and closed at once.
package com.bfy.adlibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

public class BFYAdMethod {
    public static void showFullScreenVideoAd(Activity activity, String adServer, String adJson, FullScreenVideoAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onRewardSuccessShow();
            callback.OnClose();
        });
    }

    public static void showRewardVideoAd(Activity activity, boolean preload, String adServer, String adJson, RewardVideoAdCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onShowRewardVideo(true);
            callback.onCloseRewardVideo(true);
        });
    }
}

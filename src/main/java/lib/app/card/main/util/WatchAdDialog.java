/*
 * Shows a dialog offering a reward video and, as the ad library's reward-video callback, reports a
 * fully watched ad to the caller's Callback. show() comes first; the library then calls back into
 * this object, and only onCloseRewardVideo acts.
 */
package lib.app.card.main.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.elrinor.cdn.b6g.R;

import lib.dialog.DialogLayer;

public class WatchAdDialog implements RewardVideoAdCallBack {
    public final Activity activity;
    public final Callback callback;

    /**
     * Both methods fire together after a complete viewing, onAdWatched first.
     */
    public interface Callback {
        void onWatchBeginUse();

        void onAdWatched();
    }

    public WatchAdDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        // Builds the dialog from dialog_watch_ad over a bg_90000 backdrop; ivClose only dismisses,
        // while tvWatch dismisses and asks BFYAdMethod for a reward video using the ad server and
        // the adJson parameter ("" when unset), with this object as the callback.
        DialogLayer.with(activity)
                .g(R.layout.dialog_watch_ad)
                .a(ContextCompat.getColor(activity, R.color.bg_90000))
                .onClickToDismiss(R.id.ivClose)
                .onClickToDismiss(R.id.tvWatch, (dialog, v) -> BFYAdMethod.showRewardVideoAd(activity, true,
                        BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), this))
                .show();
    }

    @Override
    public void onCloseRewardVideo(boolean is_complete_show) {
        // Closing the ad before it has fully played calls neither Callback method.
        if (is_complete_show) {
            callback.onAdWatched();
            callback.onWatchBeginUse();
        }
    }

    /**
     * Load and show errors are ignored, so a failed ad leaves the Callback uncalled.
     */
    @Override
    public void onErrorRewardVideo(boolean isLoadSuccess, String errorS, int errorCode, boolean isPreLoad) {
    }

    @Override
    public void onGetReward(boolean isValid, int rewardResult, String customData, int rewardVerify, String rewardAmount) {
    }

    @Override
    public void onShowRewardVideo(boolean isShow) {
    }
}

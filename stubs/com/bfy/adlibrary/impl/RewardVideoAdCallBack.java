// Stand-in for the vendor ad service's reward video callback.
package com.bfy.adlibrary.impl;

public interface RewardVideoAdCallBack {
    void onCloseRewardVideo(boolean is_complete_show);

    void onErrorRewardVideo(boolean isLoadSuccess, String errorS, int errorCode, boolean isPreLoad);

    void onGetReward(boolean isValid, int rewardResult, String customData, int rewardVerify, String rewardAmount);

    void onShowRewardVideo(boolean isShow);
}

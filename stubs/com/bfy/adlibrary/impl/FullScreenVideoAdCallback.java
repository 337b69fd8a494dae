// Stand-in for the vendor ad service's full-screen video callback.
package com.bfy.adlibrary.impl;

public interface FullScreenVideoAdCallback {
    void onRewardSuccessShow();

    void OnClose();

    void error(boolean isLoadSuccess, String error, int errorCode);
}

/*
 * WordCardFragment preset for cardType 1, with its own recharge id, success event name and setting
 * page value.
 */
package com.elrinor.cdn.b6g.fragment;

public class PhotoCardFragment extends WordCardFragment {

    public PhotoCardFragment() {
        cardType = 1;
        rechargeId = "photo";
        successEvent = "success_photo_card_pro";
        settingPageValue = 2;
    }
}

/*
 * Static helpers for a press animation, today's date string, and the VIP and ad-free flags kept in
 * the default SPUtils store.
 */
package com.elrinor.cdn.b6g.util;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

public class ClickGuard {

    public static void onClick(View v) {
        // Shrinks the view to 90% over 80 ms, then the end action grows it back to full size over
        // another 80 ms.
        v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80)
                .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).setDuration(80).start()).start();
    }

    public static boolean isVip() {
        return SPUtils.getInstance().getBoolean("isVip", false);
    }

    public static String getToday() {
        return TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");
    }

    public static boolean isAdFree() {
        // Ad-free when isVip is set or when the stored adFreeDate equals today's yyyy.MM.dd
        // string, so setAdFreeDate(getToday()) holds until the date changes; with no date stored
        // the comparison fails.
        return isVip() || getToday().equals(SPUtils.getInstance().getString("adFreeDate", ""));
    }

    public static void setAdFreeDate(String date) {
        SPUtils.getInstance().put("adFreeDate", date);
    }
}

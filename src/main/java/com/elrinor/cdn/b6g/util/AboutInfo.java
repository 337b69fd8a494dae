package com.elrinor.cdn.b6g.util;

import android.content.Context;

import com.elrinor.cdn.b6g.R;

public class AboutInfo {

    public static int getLogoRes() {
        return R.mipmap.ic_launcher;
    }

    public static String getCopyright(Context context) {
        return context.getString(R.string.copyright);
    }

    public static String getEmail(Context context) {
        return context.getString(R.string.email);
    }
}

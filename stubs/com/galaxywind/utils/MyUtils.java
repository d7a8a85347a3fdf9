// Stand-in for the device library's helpers (outside code that can't be had).
package com.galaxywind.utils;

import android.content.Context;
import android.content.res.Resources;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;

public class MyUtils {
    /** Phone users' devices and account devices are both held by CLib. */
    public static DevInfo getDevByHandle(int handle, boolean isPhoneUser) {
        return CLib.DevLookup(handle);
    }

    public static String FormatSn(long sn) {
        return String.format("%012d", sn);
    }

    /** The SN in groups of four digits, e.g. "0001 2345 6789". */
    public static String formatSnShow(long sn) {
        return FormatSn(sn).replaceAll("(\\d{4})(?!$)", "$1 ");
    }

    public static int getGuideScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getGuideScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context ctx, float px) {
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}

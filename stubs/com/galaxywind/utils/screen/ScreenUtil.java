// Stand-in for the device library's screen helper (outside code that can't be had).
package com.galaxywind.utils.screen;

import android.content.Context;

public class ScreenUtil {
    public static int px2sp(Context ctx, float px) {
        return (int) (px / ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

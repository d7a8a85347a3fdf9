// Plain stand-in for the device library's cell-tower location tracking service, which is not
// rebuilt here: it tracks nothing.
package com.galaxywind.utils;

import android.content.Context;

public class CellIdInfoService {
    public static void startCellIfNecessary(Context ctx, boolean isPhoneUser) {
    }

    public static void stopCellTrackService() {
    }
}

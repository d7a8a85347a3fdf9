// Stand-in for the device library's local store of device types (outside code that can't be had).
package com.galaxywind.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galaxywind.clib.DevInfo;

public class DevLocalInfoUtil {
    private static DevLocalInfoUtil instance;
    private final SharedPreferences prefs;

    private DevLocalInfoUtil(Context ctx) {
        prefs = ctx.getSharedPreferences("dev_local_info", Context.MODE_PRIVATE);
    }

    public static synchronized DevLocalInfoUtil getInstance(Context ctx) {
        if (instance == null) instance = new DevLocalInfoUtil(ctx.getApplicationContext());
        return instance;
    }

    public void setDevType(DevInfo dev) {
        prefs.edit().putInt(dev.sn + "_sub_type", dev.sub_type).putInt(dev.sn + "_ext_type", dev.ext_type).apply();
    }
}

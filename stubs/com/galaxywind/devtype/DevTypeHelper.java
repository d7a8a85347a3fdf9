// Stand-in for the device library's device-type registry (outside code that can't be had).
package com.galaxywind.devtype;

import android.content.Context;

import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.Config;

import java.util.ArrayList;

public abstract class DevTypeHelper {
    protected ArrayList<WuDev> wuDevs = new ArrayList<WuDev>();

    public abstract void setConfig();

    /** The first registered type that takes the device, or null. */
    public WuDev getDevTypeClass(DevInfo dev) {
        for (WuDev w : wuDevs) {
            if (w.isDevType(dev)) return w;
        }
        return null;
    }

    /** No device type here has a history page, so the app's launcher activity opens instead. */
    public Class<?> getHistoryActivity(int subType, int extType) {
        Context ctx = Config.getInstance(null).context;
        try {
            return Class.forName(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                    .getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

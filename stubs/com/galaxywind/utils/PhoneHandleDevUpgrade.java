// Stand-in for the device library's firmware upgrade helper (outside code that can't be had).
package com.galaxywind.utils;

import android.content.Context;
import android.os.Handler;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;

public class PhoneHandleDevUpgrade {
    private final Context ctx;
    private DevInfo dev;
    private Handler callback;
    private boolean upgrading;

    public PhoneHandleDevUpgrade(Context ctx, DevInfo dev) {
        this.ctx = ctx;
        this.dev = dev;
    }

    public void refreshUpInfo(DevInfo dev) {
        this.dev = dev;
    }

    /** Whether the device offers firmware other than the one it runs. */
    public boolean hasNewVersion() {
        return dev.new_version != null && !dev.new_version.equals(dev.version);
    }

    public void setDownLoadCallbackHandler(Handler handler) {
        callback = handler;
    }

    /** Tells the device to install its new firmware. */
    public void download() {
        int ret = CLib.ClDevUpgrade(dev.handle);
        if (ret != 0) {
            CLib.showRSErro(ctx, ret);
            return;
        }
        upgrading = true;
        DevUpgradeRunCheck.getInstance().addCheckedDev(dev.sn);
    }

    /** Tells the callback when the device reports its data after an upgrade. */
    public void filterEvent(int event, int handle, int err, String vendorId) {
        if (upgrading && event == 4 && handle == dev.handle) {
            upgrading = false;
            if (callback != null) callback.sendEmptyMessage(event);
        }
    }
}

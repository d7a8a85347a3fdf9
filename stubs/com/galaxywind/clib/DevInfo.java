// Stand-in for the device library's device record (com.galaxywind.clib, outside code that can't be had).
package com.galaxywind.clib;

import android.content.Context;
import android.content.SharedPreferences;

import com.galaxywind.utils.PhoneHandleDevUpgrade;

import java.util.UUID;

public class DevInfo {
    public static class ComUdpInfo {
        public Object device_info;
    }

    public static class AirPlug {
        public boolean onoff;
    }

    public int handle;
    public long sn;
    public String nickname;
    public int sub_type, ext_type, last_err;
    public boolean is_login, is_online;
    public ComUdpInfo com_udp_info = new ComUdpInfo();
    public AirPlug airPlug;
    public Obj[] objs;
    public int num_objs, num_slave, idx_slave;
    public int unreadLogs;
    public long onlineStatuChangeTime;
    public PhoneHandleDevUpgrade upInfo;
    public String vendor_id = "";
    /** Firmware the device runs, and a newer one it offers (null when none). */
    public String version, new_version;
    /** Errors the device pushed with event 2001. */
    public DevErrInfo err_info;

    public String getShowNickorName() {
        return nickname != null && nickname.length() > 0 ? nickname : String.valueOf(sn);
    }

    public boolean isUpgradeRead() {
        return upInfo != null && upInfo.hasNewVersion();
    }

    public static String getUUID(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("clib", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}

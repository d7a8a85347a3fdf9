// Stand-in for the native device library com.galaxywind.clib.CLib and the heat pumps it talks to
// (outside code and devices that can't be had): it keeps the accounts and simulates each heat pump
// in memory, with no network. Events reach `handler` as a Bundle with ints event, obj_handle, err_no.
package com.galaxywind.clib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CLib {
    public static Handler handler;
    public static Handler ServiceHandler;
    public static ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();

    public static final int ERR_HANDLE = -1, ERR_OFFLINE = -2, ERR_ACTION = -3, ERR_LOGIN = -4,
            ERR_NO_UPGRADE = -5;

    /** What each simulated heat pump holds, by SN; devices see copies of it. */
    private static final HashMap<Long, Aodesheng> pumps = new HashMap<Long, Aodesheng>();
    private static final HashMap<Long, String> passwords = new HashMap<Long, String>();
    private static int nextHandle = 0x100;
    private static String info;

    /** What the app last handed over, as the library keeps it. */
    public static int netType;
    public static boolean probing, appServerConnected;
    public static AppStatInfo pushedStatInfo;
    public static final HashMap<Long, Integer> notifyExpect = new HashMap<Long, Integer>();

    public static int ClInit(int zone, int flags, byte[] uuid, String server, String dir, int appType) {
        info = "zone=" + zone + " uuid=" + new String(uuid) + " dir=" + dir + " app=" + appType;
        return 0;
    }

    public static String ClGetInfo() {
        return info;
    }

    public static int ClSetNettype(int type) {
        netType = type;
        return 0;
    }

    public static int ClStartProbeDevices() {
        probing = true;
        return 0;
    }

    public static int ClStopProbeDevices() {
        probing = false;
        return 0;
    }

    public static boolean ClGetAppServerInfo() {
        return appServerConnected;
    }

    public static int ClStartConnectAppServer() {
        appServerConnected = true;
        return 0;
    }

    public static int ClPushAppStatInfo(AppStatInfo stat) {
        pushedStatInfo = stat;
        return 0;
    }

    public static int ClUserSetNotifyExpect(int handle, long sn, int uuid) {
        notifyExpect.put(sn, uuid);
        return 0;
    }

    public static void AddUser(UserInfo user) {
        synchronized (UserList) {
            if (!UserList.contains(user)) UserList.add(user);
        }
    }

    /** The user that owns a user, device or object handle. */
    public static UserInfo UserLookup(int handle) {
        for (UserInfo u : UserList) {
            if (u.UserHandle == handle) return u;
            for (int i = 0; u.dev != null && i < u.dev.length; i++) {
                DevInfo d = u.dev[i];
                if (d == null) continue;
                if (d.handle == handle) return u;
                for (int j = 0; d.objs != null && j < d.objs.length; j++) {
                    if (d.objs[j].handle == handle) return u;
                }
            }
        }
        return null;
    }

    public static UserInfo UserLookupbyUsername(String name) {
        for (UserInfo u : UserList) {
            if (u.username != null && u.username.equals(name)) return u;
        }
        return null;
    }

    public static DevInfo DevLookup(int handle) {
        for (UserInfo u : UserList) {
            for (int i = 0; u.dev != null && i < u.dev.length; i++) {
                if (u.dev[i] != null && u.dev[i].handle == handle) return u.dev[i];
            }
        }
        return null;
    }

    /** A fresh copy of the user that holds the same device objects. */
    public static UserInfo ClUserGetInfo(int userHandle) {
        for (UserInfo u : UserList) {
            if (u.UserHandle != userHandle) continue;
            UserInfo copy = new UserInfo();
            copy.username = u.username;
            copy.password = u.password;
            copy.UserHandle = u.UserHandle;
            copy.is_phone_user = u.is_phone_user;
            copy.num_dev = u.num_dev;
            copy.dev = u.dev == null ? null : u.dev.clone();
            return copy;
        }
        return null;
    }

    /**
     * Logs in to the heat pump whose SN is the user name. The first login sets the pump's
     * password; a later one with another password, or a name that is no SN, fails with event 2.
     */
    public static int ClUserLogin(UserInfo user, String name, String password, int type) {
        if (user.UserHandle == 0) user.UserHandle = nextHandle++;
        long sn;
        try {
            sn = Long.parseLong(name);
        } catch (NumberFormatException e) {
            sn = 0;
        }
        String known = passwords.get(sn);
        DevInfo dev = user.getMasterDeviceInfo();
        if (sn <= 0 || (known != null && !known.equals(password))) {
            if (dev != null) dev.is_login = false;
            post(2, dev != null ? dev.handle : user.UserHandle, ERR_LOGIN);
            return ERR_LOGIN;
        }
        passwords.put(sn, password);
        user.username = name;
        user.password = password;
        if (!pumps.containsKey(sn)) pumps.put(sn, newPump());
        if (dev == null || dev.sn != sn) {
            dev = new DevInfo();
            dev.handle = nextHandle++;
            dev.sn = sn;
            dev.sub_type = 0x62;
            dev.ext_type = 2;
            dev.version = "1.0";
            user.dev = new DevInfo[] { dev };
            user.num_dev = 1;
        }
        dev.is_login = true;
        dev.is_online = true;
        post(1, dev.handle, 0);
        sendData(dev);
        return 0;
    }

    /** Actions: 1 power (value 0 off, else on), 2 back-water (value 1 on), 3 target temperature. */
    public static int ClAdsCtrl(int handle, int action, int value) {
        DevInfo dev = DevLookup(handle);
        Aodesheng p = dev == null ? null : pumps.get(dev.sn);
        if (p == null) return ERR_HANDLE;
        if (!dev.is_online) return ERR_OFFLINE;
        switch (action) {
        case 1:
            p.on = value != 0;
            p.wind = (byte) (p.on ? 1 : 0);
            p.compressor_cur = (short) (p.on ? 62 : 0);
            if (!p.on) p.back_water_on = false;
            break;
        case 2:
            p.back_water_on = value != 0;
            break;
        case 3:
            p.water_box_ctrl_tmp = (short) value;
            break;
        default:
            return ERR_ACTION;
        }
        sendData(dev);
        return 0;
    }

    /** Stores the timers and defrost values on the heat pump. */
    public static int ClAdsConfiger(int handle, Aodesheng.Conf conf) {
        DevInfo dev = DevLookup(handle);
        Aodesheng p = dev == null ? null : pumps.get(dev.sn);
        if (p == null) return ERR_HANDLE;
        if (!dev.is_online) return ERR_OFFLINE;
        p.conf = conf.copy();
        sendData(dev);
        return 0;
    }

    /** Restarts the heat pump: back-water stops; it comes back online (event 11). */
    public static int ClDevReboot(int handle) {
        DevInfo dev = DevLookup(handle);
        Aodesheng p = dev == null ? null : pumps.get(dev.sn);
        if (p == null) return ERR_HANDLE;
        if (!dev.is_online) return ERR_OFFLINE;
        p.back_water_on = false;
        post(11, handle, 0);
        sendData(dev);
        return 0;
    }

    /** Installs the firmware the device offers. */
    public static int ClDevUpgrade(int handle) {
        DevInfo dev = DevLookup(handle);
        if (dev == null) return ERR_HANDLE;
        if (!dev.is_online) return ERR_OFFLINE;
        if (dev.new_version == null) return ERR_NO_UPGRADE;
        dev.version = dev.new_version;
        dev.new_version = null;
        sendData(dev);
        return 0;
    }

    public static void showRSErro(Context ctx, int code) {
        Toast.makeText(ctx, "Device error " + code, Toast.LENGTH_SHORT).show();
    }

    private static Aodesheng newPump() {
        Aodesheng p = new Aodesheng();
        p.on = true;
        p.wind = 1;
        p.water_box_ctrl_tmp = 50;
        p.water_box_show_tmp = 46;
        p.water_show_tmp = 45;
        p.out_water_tmp = 52;
        p.env_tmp = 18;
        p.back_diff_tmp = 5;
        p.compressor_cur = 62;
        p.scroll_tmp = 9;
        p.exhaust_tmp = 71;
        p.conf.first_start_time = 6 * 60;
        p.conf.first_end_time = 8 * 60;
        p.conf.second_start_time = 18 * 60;
        p.conf.second_end_time = 22 * 60;
        p.conf.defrost_time = 45;
        p.conf.defrost_tmp = -3;
        return p;
    }

    /** The device reports its data: a copy of the pump's state with its clock, then event 4. */
    private static void sendData(DevInfo dev) {
        Aodesheng a = pumps.get(dev.sn).copy();
        Calendar c = Calendar.getInstance();
        a.conf.sys_clock_time = (short) (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        dev.com_udp_info.device_info = a;
        post(4, dev.handle, 0);
    }

    private static void post(int event, int handle, int err) {
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("event", event);
        b.putInt("obj_handle", handle);
        b.putInt("err_no", err);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}

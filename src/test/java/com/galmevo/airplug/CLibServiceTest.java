/*
 * Drives CLibService under Robolectric: it fills CLib.UserList with hand-built users and devices,
 * fires CLib events through TestDevices, and checks what reaches the screen handler and the
 * NotificationManager. setUp starts a fresh service and records how many notifications exist
 * afterwards, so tests can compare against that base. Helpers build each device under its own
 * user, with handles and SNs drawn from a shared counter.
 */
package com.galmevo.airplug;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.galaxywind.clib.*;
import com.galaxywind.utils.Config;
import com.galaxywind.utils.MyUtils;
import com.galmevo.audsun.TestDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CLibServiceTest {
    /**
     * Static, so values keep rising across tests in one run and no two built objects share a
     * handle; each dev() call takes two values: the device's handle, which is also its SN, and its
     * user's handle.
     */
    private static int next = 0x7000000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> ui = new ArrayList<>();
    private NotificationManager nm;
    private CLibService svc;
    private int base;

    @Before
    public void setUp() {
        CLib.UserList.clear();
        // Copies each message, because the Handler recycles the original after dispatch and its
        // data would be gone by the time it is asserted.
        CLib.ServiceHandler = new Handler(Looper.getMainLooper(), m -> ui.add(Message.obtain(m)));
        svc = Robolectric.buildService(CLibService.class).create().startCommand(0, 1).get();
        TestDevices.idle();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts the notifications already present after start-up; tests that expect nothing to be
        // posted compare against this.
        base = shadowOf(nm).size();
    }

    @Test // CLib events reach the front screen after the user data is refreshed
    public void eventReachesScreen() {
        DevInfo d = dev(0x62, false);
        boolean[] refreshed = {false};
        // refreshed ends true only if the device's upInfo was already filled when the message
        // arrived, since ui.add always returns true.
        CLib.ServiceHandler = new Handler(Looper.getMainLooper(), m -> refreshed[0] = ui.add(Message.obtain(m)) && d.upInfo != null);
        TestDevices.event(3, d.handle);
        assertEquals(d.handle, ui.get(0).getData().getInt("obj_handle"));
        assertEquals(3, ui.get(0).what);
        assertTrue(refreshed[0]);
    }

    @Test // each net state from SystemInfoBroadcast sets CLib's net type and reaches the screen
    public void netTypeMapping() {
        // Each row is {network type or -1 for none, mobile subtype, expected net_state, expected
        // CLib.netType}; for example, a connected UMTS mobile network should give net_state 3 and
        // netType 2.
        int[][] cases = {{-1, 0, -1, 0}, {ConnectivityManager.TYPE_WIFI, 0, 1, 1},
                {0, TelephonyManager.NETWORK_TYPE_GPRS, 2, 2}, {0, TelephonyManager.NETWORK_TYPE_UMTS, 3, 2},
                {0, TelephonyManager.NETWORK_TYPE_LTE, 4, 2}};
        for (int[] c : cases) {
            // Set to a value no case expects, so each assertion shows that the broadcast wrote it.
            CLib.netType = 9;
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(c[0] < 0
                    ? null : ShadowNetworkInfo.newInstance(null, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            // Both the broadcast and the forwarded message are queued; idle runs them before the
            // checks.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestDevices.idle();
            Message m = ui.get(ui.size() - 1);
            assertEquals(65537, m.what);
            assertEquals(c[2], m.getData().getInt("net_state"));
            assertEquals(c[3], CLib.netType);
        }
    }

    @Test // invalid slaves of subtype-30 devices are dropped (phone user's devices, master device)
    public void filterSlave() {
        DevInfo hub = dev(30, false, slaves()), phoneHub = dev(30, true, slaves());
        // Index 1 is taken as phoneHub's user, and its list gets a blank device first so phoneHub
        // is no longer at index 0.
        UserInfo pu = CLib.UserList.get(1);
        pu.dev = new DevInfo[] {new DevInfo(), phoneHub};
        pu.num_dev = 2;
        for (DevInfo d : new DevInfo[] {hub, phoneHub}) {
            TestDevices.event(3, d.handle);
            // Of the seven Slaves plus one plain Obj from slaves(), two must remain, and the
            // second must have sn 7.
            assertEquals(2, d.num_slave);
            assertEquals(2, d.objs.length);
            assertEquals(7, ((Slave) d.objs[1]).sn);
        }
    }

    @Test // event 4 on a subtype-112 device posts its ERROR_TABLE text; DelDevHandler cancels it
    public void yuyuanErrorNotified() {
        // The fault notice depends on the "isErrorPromptOn" preference, so it is turned on first.
        prompt();
        DevInfo d = yuyuan(1, 20100);
        TestDevices.event(4, d.handle);
        // Code 20100 is expected to show entry 9 of yy_error_info_desp, posted with the device
        // handle as the notification id.
        assertEquals(app.getResources().getStringArray(R.array.yy_error_info_desp)[9], text(d.handle));
        // Deleting the device through DelDevHandler must remove that notification; idle lets the
        // queued message run first.
        Message m = CLibService.DelDevHandler.obtainMessage(CLibService.HANDLE_WHAT_DEL_DEV);
        m.getData().putInt("handle", d.handle);
        m.sendToTarget();
        TestDevices.idle();
        assertNull(shadowOf(nm).getNotification(d.handle));
    }

    @Test // no fault notification with the prompt off, no password, code 0 or a code outside ERROR_TABLE
    public void yuyuanErrorNotPosted() {
        // This event runs before prompt() and covers the prompt-off case; the next three cover no
        // password, code 0 and code 7, which the test treats as outside ERROR_TABLE.
        TestDevices.event(4, yuyuan(1, 1).handle);
        prompt();
        TestDevices.event(4, yuyuan(0, 1).handle);
        TestDevices.event(4, yuyuan(1, 0).handle);
        TestDevices.event(4, yuyuan(1, 7).handle);
        assertEquals(base, shadowOf(nm).size());
    }

    @Test // a pushed device error (2001) is notified while push is enabled for the SN
    public void pushedErrorNotified() {
        // Error id 7 with no data field set should read "Error 7, data 0".
        assertEquals("Error 7, data 0", text(pushErr(true).handle));
    }

    @Test // no pushed-error notification when push is disabled for the SN
    public void pushDisabledNotPosted() {
        // pushErr(false) writes "push_" plus the formatted SN as false in the "config" preferences
        // before the event.
        assertNull(shadowOf(nm).getNotification(pushErr(false).handle));
    }

    @Test // RF door lock and door magnet alarms (1275) are notified
    public void rfAlarmsNotified() {
        Slave lock = rf(2, 1), magnet = rf(3, 3);
        dev(0, false, lock, magnet);
        TestDevices.event(1275, lock.handle);
        TestDevices.event(1275, magnet.handle);
        // The lock's alarm is expected under notification id 1 and the magnet's under id 2, in the
        // order the events were fired.
        assertEquals("Door lock " + lock.sn + " door opened", text(1));
        assertEquals("Door sensor " + magnet.sn + " low battery", text(2));
    }

    @Test // unknown RF type or unknown alarm type posts nothing
    public void rfUnknownNotPosted() {
        // Type 5 is an RF type, and alarm 9 an alarm type, that the test expects to be ignored.
        Slave other = rf(5, 1), odd = rf(2, 9);
        dev(0, false, other, odd);
        TestDevices.event(1275, other.handle);
        TestDevices.event(1275, odd.handle);
        assertEquals(base, shadowOf(nm).size());
    }

    @Test // a switched-on smart plug (1263) posts the tip that opens AirPlugTabActivity
    public void smartPlugTip() {
        DevInfo d = dev(0, false);
        d.airPlug = new DevInfo.AirPlug();
        d.airPlug.onoff = true;
        TestDevices.event(1263, d.handle);
        // The tip is notification 123; the Intent saved in its PendingIntent must name
        // AirPlugTabActivity.
        Intent i = shadowOf(shadowOf(nm).getNotification(123).contentIntent).getSavedIntent();
        assertEquals(AirPlugTabActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test // app info (2202) is pushed only for vendor ids ending in "galaxywind"
    public void appInfoPush() {
        CLib.pushedStatInfo = null;
        TestDevices.event(2202, 0);
        assertNull(CLib.pushedStatInfo);
        // The default vendor id pushes nothing; one ending in "galaxywind" does.
        Config.getInstance(app).airplug_vendorid = "cn.galaxywind";
        TestDevices.event(2202, 0);
        assertNotNull(CLib.pushedStatInfo);
    }

    @Test // isServiceRunning and isAppOnForeground read the ActivityManager
    public void serviceRunningAndForeground() {
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        String name = CLibService.class.getName();
        assertFalse(CLibService.isServiceRunning(app, name));
        RunningServiceInfo s = new RunningServiceInfo();
        s.service = new ComponentName(app, name);
        am.setServices(List.of(s));
        assertTrue(CLibService.isServiceRunning(app, name));
        assertFalse(CLibService.isServiceRunning(app, "x.Other"));
        RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        // The app's own process at cached importance isn't foreground; raising it to foreground
        // importance makes it so.
        p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        am.setProcesses(List.of(p));
        assertFalse(svc.isAppOnForeground());
        p.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        am.setProcesses(List.of(p));
        assertTrue(svc.isAppOnForeground());
    }

    /**
     * Each call adds a new online device of the given subtype, holding objs, under its own new
     * user, and returns that device.
     */
    private DevInfo dev(int subType, boolean phone, Obj... objs) {
        DevInfo d = new DevInfo();
        d.handle = ++next;
        d.sn = next;
        d.sub_type = subType;
        d.is_online = true;
        d.objs = objs;
        d.num_objs = objs.length;
        UserInfo u = new UserInfo();
        u.UserHandle = ++next;
        u.is_phone_user = phone;
        u.num_dev = 1;
        u.dev = new DevInfo[] {d};
        CLib.UserList.add(u);
        return d;
    }

    /**
     * Builds a subtype-112 device whose YuYuanInfo has the password flag pwd and the first error
     * code code.
     */
    private DevInfo yuyuan(int pwd, int code) {
        DevInfo d = dev(112, false);
        YuYuanInfo y = new YuYuanInfo();
        y.pwd.valid = pwd;
        y.state.ERROR_INFO[0] = code;
        d.com_udp_info.device_info = y;
        return d;
    }

    private DevInfo pushErr(boolean on) {
        DevInfo d = dev(0x62, false);
        // Leaving the preference unset keeps push on, which is what pushedErrorNotified relies on.
        if (!on) app.getSharedPreferences("config", 0).edit().putBoolean("push_" + MyUtils.FormatSn(d.sn), false).commit();
        DevErrItem e = new DevErrItem();
        e.err_id = 7;
        d.err_info = new DevErrInfo();
        d.err_info.push_err_items = new DevErrItem[] {e};
        TestDevices.event(2001, d.handle);
        return d;
    }

    /**
     * Type 2 gets RFDoorLockInfo and any other type gets RFDoorMagnetInfo; both info objects share
     * one alarm record with the given type.
     */
    private Slave rf(int type, int alarm) {
        RFDoorAlarmInfo a = new RFDoorAlarmInfo();
        a.type = alarm;
        RFDoorLockInfo l = new RFDoorLockInfo();
        RFDoorMagnetInfo g = new RFDoorMagnetInfo();
        l.alarm_info = g.alarm_info = a;
        Slave s = new Slave();
        s.handle = ++next;
        s.sn = next;
        s.rfdev = new RFDevStatu();
        s.rfdev.dev_type = type;
        s.rfdev.dev_priv_data = type == 2 ? l : g;
        return s;
    }

    private static Obj[] slaves() {
        // Rows are {sn, dev_type, ext_type}, and a plain Obj is appended after them as the last
        // element.
        int[][] t = {{1, 5, 1}, {0, 5, 1}, {3, 16, 1}, {4, 30, 33}, {5, 0, 1}, {6, 5, 0}, {7, 30, 1}};
        Obj[] o = new Obj[t.length + 1];
        o[t.length] = new Obj();
        for (int i = 0; i < t.length; i++) {
            Slave s = new Slave();
            s.sn = t[i][0];
            s.dev_type = t[i][1];
            s.ext_type = t[i][2];
            o[i] = s;
        }
        return o;
    }

    private void prompt() {
        app.getSharedPreferences("Prompt", 0).edit().putBoolean("isErrorPromptOn", true).commit();
    }

    private String text(int id) {
        // Reads the notification's main text; throws if no notification has that id.
        return shadowOf(nm).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}

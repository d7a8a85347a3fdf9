/*
 * Helpers shared by the screen tests. boot() clears the account statics and logs in a new user so
 * each test gets its own device. The other helpers run the main looper, post library events, open
 * activities with a device handle, and find, tap or click views. Every helper that changes state
 * ends with idle(), so the looper has run the work it posted, such as event handling, before the
 * caller asserts.
 */
package com.galmevo.audsun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galaxywind.clib.Aodesheng;
import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.clib.UserInfo;
import com.galaxywind.utils.SystemInfo;
import com.galmevo.airplug.CLibService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Shared boot and event helpers for the screen tests. */
public final class TestDevices {
    /**
     * Used as the user name and counted up on every boot(), so tests in one JVM never log in under
     * the same name twice.
     */
    private static long sn = 310000000000L;

    public static DevInfo boot() {
        // UserList and ServiceHandler are statics that survive between tests in one JVM, so they
        // are reset before the new user is added.
        CLib.UserList.clear();
        CLib.ServiceHandler = null;
        SystemInfo.getInstance().netState = 0;
        UserInfo u = new UserInfo();
        u.username = String.valueOf(sn++);
        u.password = "pw";
        CLib.AddUser(u);
        // Starts the service with flags 0 and start id 1; the login below covers runs where the
        // service does not log the user in.
        Robolectric.buildService(CLibService.class).create().startCommand(0, 1);
        // CLibService logs users in only on the JVM's first start (CLib stays initialised)
        if (u.dev == null) CLib.ClUserLogin(u, u.username, u.password, 0);
        idle();
        // The first device of the logged-in user; the test's later calls address it by its handle.
        return u.dev[0];
    }

    public static Aodesheng ads(DevInfo d) {
        // A new data report can replace this object, so callers read it again after a control
        // instead of keeping the old one.
        return (Aodesheng) d.com_udp_info.device_info;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the same Bundle shape the library posts, with event and obj_handle. err_no is left
     * out, so getInt gives 0 for it. CLib.handler must already be set.
     */
    public static void event(int ev, int handle) {
        Bundle b = new Bundle();
        b.putInt("event", ev);
        b.putInt("obj_handle", handle);
        Message m = CLib.handler.obtainMessage();
        m.setData(b);
        CLib.handler.sendMessage(m);
        idle();
    }

    public static <T extends Activity> T open(Class<T> c, DevInfo d) {
        return open(c, new Intent().putExtra("handle", d.handle));
    }

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    public static void tap(View v) {
        // A real down and up pair at (0, 0) goes through the view's touch handling, which
        // performClick would skip.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth first: the view itself comes before its children, which are visited in index order; a
     * view that is not a ViewGroup ends the loop at once.
     */
    public static List<View> all(View v, Class<?> c) {
        List<View> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        }
        return out;
    }

    /**
     * Clicks every TextView whose text matches exactly; Button is a TextView, so buttons match
     * too. If nothing matches, nothing is clicked and nothing fails.
     */
    public static void click(View root, String text) {
        for (View b : all(root, TextView.class)) {
            if (((TextView) b).getText().toString().equals(text)) b.performClick();
        }
        idle();
    }
}

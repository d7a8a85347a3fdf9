/*
 * Drives AudsunControlActivity for a freshly booted pump. The tests read its views through v(),
 * power() and dial(), tap its controls, and check both the screen and the pump data from
 * TestDevices.ads(). Control results and events reach the page through the main looper, so each
 * step idles before asserting. menu() opens the title more-menu, checks its item count and picks
 * one item.
 */
package com.galmevo.audsun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.MyUtils;
import com.galmevo.audsun.R;
import com.galmevo.audsun.TestDevices;
import com.galmevo.audsun.view.CircularSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudsunControlActivityTest {
    private DevInfo dev;
    private AudsunControlActivity page;

    private View v(int id) {
        return page.findViewById(id);
    }

    private String power() {
        return ((TextView) v(R.id.ads_btn_on)).getText().toString();
    }

    private float dial() {
        return ((CircularSeekBar) v(R.id.circularseekbar)).getCurrentAngle();
    }

    /**
     * The count is 2 normally and 3 when new firmware is offered (see menuUpgrade); item is the
     * zero-based position clicked.
     */
    private void menu(int count, int item) {
        v(R.id.title_more).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(count, d.getListView().getAdapter().getCount());
        shadowOf(d).clickOnItem(item);
        TestDevices.idle();
    }

    @Test // shows the pump; back-water, dial and power go through ClAdsCtrl to the pump
    public void showsAndControlsPump() {
        dev = TestDevices.boot();
        page = TestDevices.open(AudsunControlActivity.class, dev);
        // A new pump reports a 46℃ tank and starts switched on. So the power button offers OFF and
        // the fan view has an animation.
        assertEquals("46℃", TestDevices.text(page.getWindow().getDecorView(), R.id.waterbox_temper_data));
        assertEquals("OFF", power());
        assertNotNull(v(R.id.airfan).getAnimation());
        assertEquals(View.INVISIBLE, v(R.id.error_log).getVisibility());
        // Target 50 maps to (50 - 29.5) * 8.2 = 168.1 on the dial.
        assertEquals((50 - 29.5) * 8.2, dial(), 0.01);
        // Back-water starts off, shown in the disable colour; one tap switches it on at the pump.
        assertEquals(page.getColor(R.color.disable), ((TextView) v(R.id.ads_tv_backwater)).getCurrentTextColor());
        TestDevices.tap(v(R.id.ads_btn_backwater));
        assertTrue(TestDevices.ads(dev).back_water_on);
        View bar = v(R.id.circularseekbar);
        // 90% across at mid height is on the ring's right side. A down, move and up there makes
        // the page send a new target, which the pump reports as 56.
        float x = bar.getWidth() * 0.9f, y = bar.getHeight() / 2f;
        for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, y, 0));
        }
        TestDevices.idle();
        assertEquals(56, TestDevices.ads(dev).water_box_ctrl_tmp);
        // Switching off stops the fan animation and flips the label to ON.
        TestDevices.tap(v(R.id.ads_btn_on));
        assertFalse(TestDevices.ads(dev).on);
        assertEquals("ON", power());
        assertNull(v(R.id.airfan).getAnimation());
    }

    @Test // follows events 1297/1298, 1/2/3/11 and 4; offline control fails; full-screen status closes the page
    public void followsEventsAndOffline() {
        dev = TestDevices.boot();
        page = TestDevices.open(AudsunControlActivity.class, dev);
        TestDevices.event(1297, dev.handle);
        // Event 1297 brings a success toast and 1298 a failure toast.
        assertEquals(page.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
        TestDevices.event(1298, dev.handle);
        assertEquals(page.getString(R.string.common_fail), ShadowToast.getTextOfLatestToast());
        TextView status = (TextView) v(R.id.status_err);
        // Each pair is an event and an online flag. The flags are set before posting because the
        // page reads them when the event arrives. Events 2 and 3 with the device down show the
        // status bar; events 1 and 11 with it up hide it again.
        for (int[] c : new int[][] { { 2, 0 }, { 1, 1 }, { 3, 0 }, { 11, 1 } }) {
            dev.is_login = dev.is_online = c[1] == 1;
            TestDevices.event(c[0], dev.handle);
            assertEquals(c[1] == 1 ? View.GONE : View.VISIBLE, status.getVisibility());
        }
        // The pump is turned off through the library, so power shows ON. Then it is taken offline,
        // so the tap's control call fails with ERR_OFFLINE and the page toasts its code.
        CLib.ClAdsCtrl(dev.handle, 1, 0);
        TestDevices.idle();
        assertEquals("ON", power());
        dev.is_online = false;
        TestDevices.tap(v(R.id.ads_btn_on));
        assertEquals("Device error " + CLib.ERR_OFFLINE, ShadowToast.getTextOfLatestToast());
        // Event 3 while offline fills the page with the offline text at full height; clicking that
        // text finishes the activity.
        TestDevices.event(3, dev.handle);
        assertEquals(page.getString(R.string.sys_dev_offline), status.getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, status.getLayoutParams().height);
        status.performClick();
        assertTrue(page.isFinishing());
    }

    @Test // the dial clamps the target to 30..60 before the angle (tmp - 29.5) * 8.2
    public void dialClampsTarget() {
        dev = TestDevices.boot();
        TestDevices.ads(dev).water_box_ctrl_tmp = 20;
        page = TestDevices.open(AudsunControlActivity.class, dev);
        // The stored target 20 is raised to 30, giving (30 - 29.5) * 8.2 = 4.1. A target of 70 set
        // through action 3 is lowered to 60, giving 30.5 * 8.2 = 250.1.
        assertEquals((30 - 29.5) * 8.2, dial(), 0.01);
        CLib.ClAdsCtrl(dev.handle, 3, 70);
        TestDevices.idle();
        assertEquals((60 - 29.5) * 8.2, dial(), 0.01);
    }

    @Test // menu system settings shows the SN; reboot online reboots through CLib, offline toasts
    public void menuSettingsAndReboot() {
        dev = TestDevices.boot();
        // Back-water is switched on first so the reboot below can be seen switching it off.
        CLib.ClAdsCtrl(dev.handle, 2, 1);
        page = TestDevices.open(AudsunControlActivity.class, dev);
        menu(2, 0);
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg.contains("SN: " + MyUtils.formatSnShow(dev.sn)));
        // Item 1 only opens a confirmation dialog; back-water stays on until that dialog's OK runs
        // the reboot.
        menu(2, 1);
        assertTrue(TestDevices.ads(dev).back_water_on);
        TestDevices.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertFalse(TestDevices.ads(dev).back_water_on);
        dev.is_online = false;
        // Offline, the same item toasts the offline text instead of asking.
        menu(2, 1);
        assertEquals(page.getString(R.string.sys_dev_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test // the upgrade item, shown for new firmware, upgrades the device and closes the page
    public void menuUpgrade() {
        dev = TestDevices.boot();
        // Offering firmware 2.0 adds a third menu item. Choosing it installs 2.0 as the version
        // and closes the page.
        dev.new_version = "2.0";
        page = TestDevices.open(AudsunControlActivity.class, dev);
        menu(3, 2);
        assertEquals("2.0", dev.version);
        assertTrue(page.isFinishing());
    }
}

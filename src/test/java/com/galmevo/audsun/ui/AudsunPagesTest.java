/*
 * Checks the details, fault and settings pages, including how each opens when the handle matches
 * no device. rows() builds each adapter row through getView and reads one TextView, so the lists
 * need no layout. Most tests boot a fresh pump, change its data through TestDevices.ads() or
 * ClAdsCtrl, open a page with its handle and compare the row texts; pagesWithoutDevice opens the
 * pages with an unknown handle instead.
 */
package com.galmevo.audsun.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galaxywind.clib.Aodesheng;
import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.wheel.WheelView;
import com.galmevo.audsun.R;
import com.galmevo.audsun.TestDevices;
import com.galmevo.audsun.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudsunPagesTest {
    private DevInfo dev;

    private static List<String> rows(Activity a, int list, int id) {
        ListView l = a.findViewById(list);
        List<String> r = new ArrayList<>();
        // getView gets a null convertView, so a new row is built for each position and every row
        // is read, whether or not the ListView has laid it out.
        for (int i = 0; i < l.getCount(); i++) r.add(TestDevices.text(l.getAdapter().getView(i, null, l), id));
        return r;
    }

    @Test // six rows; current 235 -> 23.5A, 10 -> 0A, 11 -> 1.1A, refreshed on event 4
    public void detailsRowsFollowData() {
        dev = TestDevices.boot();
        // Set before the page opens, so the first build already shows it. The five temperatures
        // are those of a new pump: 46, 45, 52, 18 and 5.
        TestDevices.ads(dev).compressor_cur = 235;
        Activity a = TestDevices.open(AudsunDetailsActivity.class, dev);
        int list = R.id.ads_details_listview, data = R.id.ads_details_data;
        assertEquals(List.of("46℃", "45℃", "52℃", "18℃", "5℃", "23.5A"), rows(a, list, data));
        for (String cur : new String[] { "10", "11" }) {
            // Action 3 makes the pump send fresh data and queue event 4. The current is written
            // into that new data object before idle(), so the refresh run by event 4 shows it.
            CLib.ClAdsCtrl(dev.handle, 3, 40);
            TestDevices.ads(dev).compressor_cur = Short.parseShort(cur);
            TestDevices.idle();
            assertEquals(cur.equals("10") ? "0A" : "1.1A", rows(a, list, data).get(5));
        }
    }

    @Test // the error icon opens the fault page, one row per set bit in bit order
    public void faultRowsInBitOrder() {
        dev = TestDevices.boot();
        // 0xA0 has two set bits and 0xF0 four, which gives the six rows below. The icon's click
        // starts AudsunErrorDetails, opened here from the recorded intent.
        TestDevices.ads(dev).fault_code = (byte) 0xA0;
        TestDevices.ads(dev).fault_code2 = (byte) 0xF0;
        AudsunControlActivity c = TestDevices.open(AudsunControlActivity.class, dev);
        View icon = c.findViewById(R.id.error_log);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Activity a = TestDevices.open(AudsunErrorDetails.class, shadowOf(c).getNextStartedActivity());
        assertEquals(List.of(a.getString(R.string.ads_errorinfo_cannot_run), "E1", "E8", "E9", "E10", "E12"),
                rows(a, R.id.ads_error_details_listview, R.id.ads_error_info));
    }

    @Test // password (wrong toasts, the set one opens); timer wheels write the row; Save stores the timers
    public void settingsTimersSaved() {
        dev = TestDevices.boot();
        AudsunControlActivity c = TestDevices.open(AudsunControlActivity.class, dev);
        // The password lives in the page's audsun preferences; commit() writes it at once, before
        // the setting button asks for it.
        c.getSharedPreferences("audsun", 0).edit().putString("setting_password", "135790").commit();
        for (String pw : new String[] { "888888", "135790" }) {
            TestDevices.tap(c.findViewById(R.id.ads_btn_setting));
            View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) TestDevices.all(root, EditText.class).get(0)).setText(pw);
            TestDevices.click(root, c.getString(R.string.dialog_positive_button));
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // can still open the settings page.
            assertEquals(pw.equals("888888"), shadowOf(c).peekNextStartedActivity() == null);
        }
        assertEquals(c.getString(R.string.sys_dev_err_pwd), ShadowToast.getTextOfLatestToast());
        Activity s = TestDevices.open(AudsunSettingActivity.class, shadowOf(c).getNextStartedActivity());
        Aodesheng.Conf conf = TestDevices.ads(dev).conf;
        // The clock row follows the time of day, so it is formatted from the reported value
        // instead of fixed. The timers are 360, 480, 1080 and 1320 minutes.
        assertEquals(List.of(Utils.getTimeFromMinute(conf.sys_clock_time), "06:00", "08:00", "18:00", "22:00", "9℃",
                "71℃"), rows(s, R.id.ads_setting_listview, R.id.ads_setting_data));
        ListView list = s.findViewById(R.id.ads_setting_listview);
        // Row 1 is the first start time. Its dialog's first wheel holds the hour (6), and the
        // second holds the minute. Setting 7 and 30 gives 07:30, which is 450 minutes.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<View> wheels = TestDevices.all(d.getWindow().getDecorView(), WheelView.class);
        assertEquals(6, ((WheelView) wheels.get(0)).getValue());
        ((WheelView) wheels.get(0)).setValue(7);
        ((WheelView) wheels.get(1)).setValue(30);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDevices.idle();
        assertEquals("07:30", TestDevices.text(row, R.id.ads_setting_data));
        // Saving replaces the data object, so conf is read again. Only the first start time
        // changed to 450; the other three keep 480, 1080 and 1320.
        s.findViewById(R.id.title_btn).performClick();
        TestDevices.idle();
        conf = TestDevices.ads(dev).conf;
        assertEquals(List.of(450, 480, 1080, 1320), List.of((int) conf.first_start_time, (int) conf.first_end_time,
                (int) conf.second_start_time, (int) conf.second_end_time));
    }

    @Test // with no device for the handle the pages open; power and Save show a failure, a timer edits the row
    public void pagesWithoutDevice() {
        // No boot() ran, so this handle matches no device and each control call fails with
        // ERR_HANDLE.
        Intent none = new Intent().putExtra("handle", 0x7ffffff);
        AudsunControlActivity c = TestDevices.open(AudsunControlActivity.class, none);
        TestDevices.tap(c.findViewById(R.id.ads_btn_on));
        assertEquals("Device error " + CLib.ERR_HANDLE, ShadowToast.getTextOfLatestToast());
        // Without device data the details show zeros and the fault list is empty.
        assertEquals(List.of("0℃", "0℃", "0℃", "0℃", "0℃", "0A"), rows(TestDevices.open(AudsunDetailsActivity.class, none),
                R.id.ads_details_listview, R.id.ads_details_data));
        assertEquals(List.of(), rows(TestDevices.open(AudsunErrorDetails.class, none), R.id.ads_error_details_listview,
                R.id.ads_error_info));
        Activity s = TestDevices.open(AudsunSettingActivity.class, none);
        s.findViewById(R.id.title_btn).performClick();
        assertEquals(s.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        ListView list = s.findViewById(R.id.ads_setting_listview);
        // Confirming row 2's dialog unchanged writes 00:00, because without a device the timers
        // start at zero.
        View row = list.getAdapter().getView(2, null, list);
        list.performItemClick(row, 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDevices.idle();
        assertEquals("00:00", TestDevices.text(row, R.id.ads_setting_data));
    }

    @Test // Save on an offline pump shows the update-failed toast
    public void settingsSaveFails() {
        dev = TestDevices.boot();
        Activity s = TestDevices.open(AudsunSettingActivity.class, dev);
        // Taking the device offline after the page opened makes the save fail, shown as the
        // update-failed toast.
        dev.is_online = false;
        s.findViewById(R.id.title_btn).performClick();
        assertEquals(s.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks how the device-type object for an Audsun pump describes it as coloured text. desc() asks
 * ShareData's callback for the WuDev of the current device, builds its description, asserts the
 * colour of the first ForegroundColorSpan and returns the plain text. Each test starts from
 * TestDevices.boot(), which logs in under a new user name, so the tests do not share a device.
 */
package com.galmevo.audsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.devtype.ShareData;
import com.galaxywind.devtype.WuDev;
import com.galaxywind.utils.MyUtils;
import com.galaxywind.utils.SystemInfo;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.eplug.EplugModInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudsunDevTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private DevInfo dev;

    private String desc(int color) {
        WuDev type = ShareData.getDevTypeCallback().getDevTypeClass(dev);
        SpannableStringBuilder s = type.getDevDescTextAndColor(ctx, dev);
        // Only the first colour span is compared, so a description with several colours is judged
        // by its opening part.
        assertEquals(ctx.getColor(color), s.getSpans(0, s.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        return s.toString();
    }

    @Test // description text and colour (off, E-codes under 0x6e, other bits, info of another type, no network, offline)
    public void descriptionCases() {
        dev = TestDevices.boot();
        // Action 1 with value 0 turns the pump off; idling lets the resulting data report reach
        // dev before the text is built.
        CLib.ClAdsCtrl(dev.handle, 1, 0);
        TestDevices.idle();
        // With fault_code 0x81 the text stays the normal off status in green, while 0xA2 below
        // switches to the error text in the warning colour, trailing space included.
        TestDevices.ads(dev).fault_code = (byte) 0x81;
        assertEquals("Off Tank: 46℃", desc(R.color.green));
        TestDevices.ads(dev).fault_code = (byte) 0xA2;
        assertEquals("Error: E1 E5 ", desc(R.color.air_plug_list_statu_warn));
        Object info = dev.com_udp_info.device_info;
        // A plain Object in device_info stands for data of another type, which gives just Online;
        // the pump data is put back so the later cases read it again.
        dev.com_udp_info.device_info = new Object();
        assertEquals("Online", desc(R.color.green));
        dev.com_udp_info.device_info = info;
        TestDevices.ads(dev).fault_code = 0;
        // netState is a field on a shared singleton, so the finally block restores 0, the value
        // boot() sets, even when the assertion fails.
        SystemInfo.getInstance().netState = -1;
        try {
            assertEquals("Off Tank: 46℃", desc(R.color.air_plug_list_statu_warn));
        } finally {
            SystemInfo.getInstance().netState = 0;
        }
        dev.is_online = false;
        assertEquals("Offline", desc(R.color.green));
    }

    @Test // smart-config next page shows the device's SN
    public void smartconfigNextPageShowsSn() {
        dev = TestDevices.boot();
        WujiaListActivity list = Robolectric.buildActivity(WujiaListActivity.class).setup().get();
        Bundle b = new Bundle();
        b.putInt("handle", dev.handle);
        // The page start is recorded on the list activity, and the test opens that intent as
        // EplugModInfoActivity. The first child of its content frame must be a TextView holding
        // the formatted SN.
        ShareData.getDevTypeCallback().getDevTypeClass(dev).gotoSmartconfigNextPage(list, b);
        Activity a = TestDevices.open(EplugModInfoActivity.class, shadowOf(list).getNextStartedActivity());
        TextView tv = (TextView) ((FrameLayout) a.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(tv.getText().toString().contains("SN: " + MyUtils.formatSnShow(dev.sn)));
    }
}

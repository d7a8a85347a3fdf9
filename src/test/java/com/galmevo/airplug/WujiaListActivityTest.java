/*
 * Boots one device through TestDevices and checks the list screen end to end: one row, three
 * banners, the row's icon, group, description text and green colour span. It then checks that a
 * tap starts AudsunControlActivity with the device's handle.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galaxywind.clib.DevInfo;
import com.galmevo.audsun.R;
import com.galmevo.audsun.TestDevices;
import com.galmevo.audsun.ui.AudsunControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WujiaListActivityTest {
    @Test // row with icon, group and coloured description; banners; tap opens the control page
    public void listsPumpAndOpensControlPage() {
        DevInfo dev = TestDevices.boot();
        WujiaListActivity a = Robolectric.buildActivity(WujiaListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.dev_list);
        assertEquals(1, list.getCount());
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.banner_box)).getChildCount());
        // Builds a fresh row from the adapter instead of reading the laid-out child.
        View row = list.getAdapter().getView(0, null, list);
        ImageView icon = row.findViewById(R.id.dev_icon);
        assertEquals(R.drawable.ads_dev_img, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.app_name), TestDevices.text(row, R.id.dev_group));
        assertEquals("Set: 50℃ Tank: 46℃", TestDevices.text(row, R.id.dev_desc));
        Spanned s = (Spanned) ((TextView) row.findViewById(R.id.dev_desc)).getText();
        assertEquals(a.getColor(R.color.green),
                s.getSpans(0, s.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Position 0 and the handle as id go to onItemClick, which opens the control page once the
        // type reports the data as ready.
        list.performItemClick(row, 0, dev.handle);
        // Robolectric records the Intent instead of launching it, so the started page is read from
        // the shadow.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AudsunControlActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(dev.handle, i.getIntExtra("handle", 0));
    }
}

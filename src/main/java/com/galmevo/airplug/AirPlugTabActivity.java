/*
 * Shows one device's name, formatted SN and plug state as plain text, finding the device by the
 * "handle" extra.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.MyUtils;
import com.galmevo.audsun.R;

/** Opened from the smart-plug tip: shows the plug named by extra "handle" (name, SN, on/off). */
public class AirPlugTabActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// With no extras the device stays null; a missing "is_from_list" reads as false and is
		// still passed to the lookup.
		DevInfo dev = b == null ? null : MyUtils.getDevByHandle(b.getInt("handle"), b.getBoolean("is_from_list"));
		TextView tv = new TextView(this);
		if (dev == null) {
			tv.setText(R.string.status_dev_missing);
		} else {
			// A device with no airPlug data reads as Off, the same as a plug that is switched off.
			tv.setText(dev.getShowNickorName() + "\nSN: " + MyUtils.formatSnShow(dev.sn) + "\n"
					+ (dev.airPlug != null && dev.airPlug.onoff ? "On" : "Off"));
		}
		setContentView(tv);
	}
}

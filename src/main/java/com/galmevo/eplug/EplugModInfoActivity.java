/*
 * Shows one module's name and formatted SN as plain text, finding it by the "handle" extra; a
 * missing extra or an unknown handle shows the missing-device message.
 */
package com.galmevo.eplug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.MyUtils;
import com.galmevo.audsun.R;

/** The page after smart-config: shows the module named by extra "handle" (name, SN). */
public class EplugModInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// Always looks the handle up with false as the second argument; a missing "handle" key
		// reads as 0.
		DevInfo dev = b == null ? null : MyUtils.getDevByHandle(b.getInt("handle"), false);
		TextView tv = new TextView(this);
		if (dev == null) {
			tv.setText(R.string.status_dev_missing);
		} else {
			tv.setText(dev.getShowNickorName() + "\nSN: " + MyUtils.formatSnShow(dev.sn));
		}
		setContentView(tv);
	}
}

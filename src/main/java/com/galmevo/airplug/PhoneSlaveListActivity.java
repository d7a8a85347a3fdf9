/*
 * Holds one public static Handler, which starts null; nothing here sets it.
 */
package com.galmevo.airplug;

import android.os.Handler;

public class PhoneSlaveListActivity {
	public static Handler showUpgradeHandler;
}

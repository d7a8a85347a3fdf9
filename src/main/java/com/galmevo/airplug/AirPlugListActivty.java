/*
 * Holds one static Handler slot, showUpgradeHandler, and nothing else.
 */
package com.galmevo.airplug;

import android.os.Handler;

public class AirPlugListActivty {
	public static Handler showUpgradeHandler;
}

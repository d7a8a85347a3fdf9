/*
 * Turns each connectivity broadcast into a single net-state number kept in SystemInfo, and
 * forwards it to whichever Handler setCallback last installed.
 */
package com.galmevo.airplug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.galaxywind.utils.SystemInfo;

/**
 * On each broadcast works out the net state (-1 none, 1 Wi-Fi, 2/3/4 mobile 2G/3G/4G), stores it
 * in SystemInfo and sends message 65537 with int "net_state" to the callback.
 */
public class SystemInfoBroadcast extends BroadcastReceiver {
	private Handler callback;

	public void setCallback(Handler handler) {
		callback = handler;
	}

	public void resetCallback() {
		callback = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int netState;
		// No active network and a network that is not yet connected both count as -1.
		if (info == null || !info.isConnected()) {
			netState = -1;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netState = 1;
		} else {
			// Mobile subtypes are grouped: the five listed ones give 2, LTE and NR give 4, and
			// every other subtype, for example UMTS, falls through to 3.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				netState = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				netState = 4;
				break;
			default:
				netState = 3;
			}
		}
		// Stored before the callback check, so the value updates even when no callback is set.
		SystemInfo.getInstance().netState = netState;
		if (callback != null) {
			// obtainMessage makes the callback its target, so the message is handled on that
			// Handler's thread.
			Message msg = callback.obtainMessage(65537);
			Bundle b = new Bundle();
			b.putInt("net_state", netState);
			msg.setData(b);
			callback.sendMessage(msg);
		}
	}
}

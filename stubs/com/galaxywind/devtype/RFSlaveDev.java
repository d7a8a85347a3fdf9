// Stand-in for the device library's RF slave device texts (outside code that can't be had).
package com.galaxywind.devtype;

import android.content.Context;

import com.galaxywind.clib.RFDoorAlarmInfo;
import com.galaxywind.clib.Slave;

public class RFSlaveDev {
    /** The alarm's text, or null for an alarm type it does not know. */
    public static String getDevAlarmMsg(Context ctx, RFDoorAlarmInfo alarm) {
        switch (alarm.type) {
        case 1:
            return "door opened";
        case 2:
            return "forced open";
        case 3:
            return "low battery";
        default:
            return null;
        }
    }

    /** The slave's kind and SN, or null for a kind it does not know. */
    public static String getAlarmName(Context ctx, Slave slave) {
        int type = slave.rfdev == null ? 0 : slave.rfdev.dev_type;
        String kind = type == 2 ? "Door lock" : type == 3 ? "Door sensor" : null;
        return kind == null ? null : kind + " " + slave.sn;
    }
}

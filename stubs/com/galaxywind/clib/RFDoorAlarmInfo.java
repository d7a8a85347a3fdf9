// Stand-in for the device library's RF door alarm (outside code that can't be had).
package com.galaxywind.clib;

public class RFDoorAlarmInfo {
    /** 1: opened, 2: forced, 3: low battery. */
    public int type;
    public long time;

    @Override
    public String toString() {
        return "RFDoorAlarmInfo type=" + type + " time=" + time;
    }
}

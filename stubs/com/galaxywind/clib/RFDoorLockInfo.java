// Stand-in for the device library's RF door lock data (outside code that can't be had).
package com.galaxywind.clib;

public class RFDoorLockInfo {
    public RFDoorAlarmInfo alarm_info;
}

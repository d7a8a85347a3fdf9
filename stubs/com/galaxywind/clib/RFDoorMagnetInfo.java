// Stand-in for the device library's RF door magnet data (outside code that can't be had).
package com.galaxywind.clib;

public class RFDoorMagnetInfo {
    public RFDoorAlarmInfo alarm_info;
}

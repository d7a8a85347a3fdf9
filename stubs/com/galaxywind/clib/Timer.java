// Stand-in for the device library's time helper (outside code that can't be had).
package com.galaxywind.clib;

import java.util.TimeZone;

public class Timer {
    /** The local time zone as whole hours from UTC. */
    public static int getZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }
}

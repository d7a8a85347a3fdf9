// Stand-in for the device library's system state (outside code that can't be had).
package com.galaxywind.utils;

public class SystemInfo {
    private static final SystemInfo instance = new SystemInfo();
    /** -1 none, 1 Wi-Fi, 2..4 mobile (2G, 3G, 4G); 0 before the first report. */
    public int netState;

    public static SystemInfo getInstance() {
        return instance;
    }
}

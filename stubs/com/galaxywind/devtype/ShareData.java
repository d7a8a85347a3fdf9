// Stand-in for the device library's shared data holder (outside code that can't be had).
package com.galaxywind.devtype;

public class ShareData {
    private static DevTypeHelper devTypeCallback;

    public static void setDevTypeCallback(DevTypeHelper callback) {
        devTypeCallback = callback;
    }

    public static DevTypeHelper getDevTypeCallback() {
        return devTypeCallback;
    }
}

// Stand-in for the device library's tagged log (outside code that can't be had); hands on to android.util.Log.
package com.galaxywind.utils;

public class Log {
    public static final Log CLib = new Log("CLib"), CLibService = new Log("CLibService"), Activity = new Log("Activity");
    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        android.util.Log.d(tag, msg);
    }

    public void i(String msg) {
        android.util.Log.i(tag, msg);
    }

    public void e(String msg) {
        android.util.Log.e(tag, msg);
    }
}

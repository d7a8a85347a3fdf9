// Stand-in for the device library's app statistics record (outside code that can't be had).
package com.galaxywind.clib;

import android.os.Build;

public class AppStatInfo {
    public String os_version = Build.VERSION.RELEASE;
}

// Stand-in for the device library's file helper (outside code that can't be had).
package com.galaxywind.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    private final Context ctx;

    public FileUtils(Context ctx) {
        this.ctx = ctx;
    }

    /** Makes the library's working folder and gives its path. */
    public String initClibDir() {
        File dir = new File(ctx.getFilesDir(), "clib");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

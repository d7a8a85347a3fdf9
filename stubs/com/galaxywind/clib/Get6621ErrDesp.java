// Stand-in for the device library's error texts (outside code that can't be had).
package com.galaxywind.clib;

import android.content.Context;

public class Get6621ErrDesp {
    public static String getErrTypeDesp(Context ctx, DevErrItem item) {
        return (item.err_obj_type == 0 ? "Device" : "Part " + item.err_obj_type) + " fault " + item.err_type;
    }

    public static String getErrDesp(Context ctx, DevErrItem item) {
        return "Error " + item.err_id + ", data " + item.err_data;
    }
}

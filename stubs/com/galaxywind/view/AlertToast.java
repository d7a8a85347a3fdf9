// Stand-in for the device library's alert toast (outside code that can't be had).
package com.galaxywind.view;

import android.content.Context;
import android.widget.Toast;

public class AlertToast {
    public static void showAlert(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for the device library's page helpers (outside code that can't be had): plain dialogs.
package com.galaxywind.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.MyUtils;
import com.galaxywind.view.CustomSlidDialog.WheelViewDialogAttach;

public class UIHelper {
    /** The device's system settings: its name, SN and firmware. */
    public static void showSystemSettingPage(Activity activity, int handle, int type) {
        showDevPage(activity, "System settings", handle);
    }

    public static void showEPlugDevAboutPage(Activity activity, int handle) {
        showDevPage(activity, "About", handle);
    }

    private static void showDevPage(Activity activity, String title, int handle) {
        DevInfo dev = MyUtils.getDevByHandle(handle, false);
        String text = dev == null ? "Device not found" : "Name: " + dev.getShowNickorName() + "\nSN: "
                + MyUtils.formatSnShow(dev.sn) + "\nFirmware: " + dev.version;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** A dialog holding the wheels; OK and Cancel hand their button to the listeners. */
    public static void showDefualtDialogGrayColor(Activity activity, WheelViewDialogAttach wheel,
            final View.OnClickListener ok, final View.OnClickListener cancel, String title, int gravity) {
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                View button = ((AlertDialog) d).getButton(which);
                (which == DialogInterface.BUTTON_POSITIVE ? ok : cancel).onClick(button);
            }
        };
        AlertDialog d = new AlertDialog.Builder(activity).setTitle(title).setView(wheel.view)
                .setPositiveButton(android.R.string.ok, buttons)
                .setNegativeButton(android.R.string.cancel, buttons).create();
        d.getWindow().setGravity(gravity);
        d.show();
    }
}

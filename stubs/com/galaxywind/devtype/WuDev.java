// Stand-in for the device library's base device type (outside code that can't be had).
package com.galaxywind.devtype;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import com.galaxywind.clib.DevErrInfo;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.SoundUtls;
import com.galmevo.airplug.BaseActivity;

import java.util.ArrayList;

public class WuDev {
    protected int[] devTypes;
    protected int[][] devTypeExcludes;
    protected ArrayList<String> devPkHeads;

    public WuDev(int[] devTypes, ArrayList<String> types) {
        this(devTypes, null, types);
    }

    public WuDev(int[] devTypeSets, int[][] devTypeExcludes, ArrayList<String> devPkHeads) {
        this.devTypes = devTypeSets;
        this.devTypeExcludes = devTypeExcludes;
        this.devPkHeads = devPkHeads;
    }

    /** Whether the device's subtype is one of this type's and its ext type is not excluded for it. */
    public boolean isDevType(DevInfo dev) {
        for (int i = 0; i < devTypes.length; i++) {
            if (devTypes[i] != dev.sub_type) continue;
            for (int j = 0; devTypeExcludes != null && i < devTypeExcludes.length && j < devTypeExcludes[i].length; j++) {
                if (devTypeExcludes[i][j] == dev.ext_type) return false;
            }
            return true;
        }
        return false;
    }

    public int getCategory() {
        return 0;
    }

    public int getCategoryColor(Context ctx) {
        return Color.GRAY;
    }

    public boolean setPower(DevInfo dev, boolean onoff) {
        return false;
    }

    public void setPowerEffect(SoundUtls sound, boolean onoff) {
        sound.playSound(1);
    }

    public int getPowerStat(DevInfo dev) {
        return 0;
    }

    public int getDevDescColor(Context ctx, DevInfo dev) {
        return Color.GRAY;
    }

    public String getDevDescText(Context ctx, DevInfo dev) {
        return dev == null ? "" : dev.is_online ? "Online" : "Offline";
    }

    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
        return null;
    }

    public boolean checkData(DevInfo dev) {
        return dev != null && dev.is_login;
    }

    public int getGroupTitleRid() {
        return 0;
    }

    public int getDevIconRid() {
        return 0;
    }

    public int getDevListTabColorRid() {
        return 0;
    }

    public int getUpgradeTipRid() {
        return 0;
    }

    public void gotoControlPage(BaseActivity curActivity, Bundle b) {
    }

    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
    }

    /** The errors the device pushed last, or null. */
    public DevErrInfo getErrApi(DevInfo dev) {
        return dev.err_info;
    }
}

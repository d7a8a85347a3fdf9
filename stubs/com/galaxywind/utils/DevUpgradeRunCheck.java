// Stand-in for the device library's record of devices whose upgrade was started (outside code that can't be had).
package com.galaxywind.utils;

import java.util.HashSet;

public class DevUpgradeRunCheck {
    private static final DevUpgradeRunCheck instance = new DevUpgradeRunCheck();
    private final HashSet<Long> checked = new HashSet<Long>();

    public static DevUpgradeRunCheck getInstance() {
        return instance;
    }

    public void addCheckedDev(long sn) {
        checked.add(sn);
    }

    public boolean findCheckedDev(long sn) {
        return checked.contains(sn);
    }
}

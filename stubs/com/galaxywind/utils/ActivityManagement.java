// Stand-in for the device library's list of open activities (outside code that can't be had).
package com.galaxywind.utils;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityManagement {
    private static final ActivityManagement instance = new ActivityManagement();
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static ActivityManagement getInstance() {
        return instance;
    }

    public void addActivity(Activity a) {
        activities.add(a);
    }

    public void removeActivity(Activity a) {
        activities.remove(a);
    }

    public Activity getActivityByClassName(Class<?> cls) {
        for (Activity a : activities) {
            if (a.getClass() == cls) return a;
        }
        return null;
    }
}

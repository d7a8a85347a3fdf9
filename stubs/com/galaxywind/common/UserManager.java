// Stand-in for the device library's user manager over CLib.UserList (outside code that can't be had).
package com.galaxywind.common;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.clib.Obj;
import com.galaxywind.clib.UserInfo;

import java.util.ArrayList;

public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager sharedUserManager() {
        return instance;
    }

    public void allUserForceRelogin() {
        for (UserInfo u : new ArrayList<UserInfo>(CLib.UserList)) {
            CLib.ClUserLogin(u, u.username, u.password, 0);
        }
    }

    /** The user with that user handle or whose master device has it. */
    public UserInfo findUserByHandle(int handle) {
        for (UserInfo u : CLib.UserList) {
            DevInfo master = u.getMasterDeviceInfo();
            if (u.UserHandle == handle || (master != null && master.handle == handle)) return u;
        }
        return null;
    }

    public UserInfo findUserInfoByObjectHandle(int handle) {
        return CLib.UserLookup(handle);
    }

    public void replaceUserInfoByNewUser(UserInfo user) {
        synchronized (CLib.UserList) {
            for (int i = 0; i < CLib.UserList.size(); i++) {
                if (CLib.UserList.get(i).UserHandle == user.UserHandle) CLib.UserList.set(i, user);
            }
        }
    }

    public static Obj getObjByHandle(int handle, boolean isPhoneUser) {
        for (UserInfo u : CLib.UserList) {
            for (int i = 0; u.dev != null && i < u.dev.length; i++) {
                for (int j = 0; u.dev[i] != null && u.dev[i].objs != null && j < u.dev[i].objs.length; j++) {
                    if (u.dev[i].objs[j].handle == handle) return u.dev[i].objs[j];
                }
            }
        }
        return null;
    }
}

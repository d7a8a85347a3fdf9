/*
 * Hooks app startup to hide the guide and install the Audsun device-type helper together with its
 * settings.
 */
package com.galmevo.audsun;

import com.galaxywind.devtype.ShareData;
import com.galaxywind.utils.Config;
import com.galmevo.airplug.CLibApplication;

public class AudsunApplication extends CLibApplication
{
    @Override
    protected void OnSetAppDevType()
    {
        Config.getInstance(this).setShowGuide(false);

        ShareData.setDevTypeCallback(new AudsunTypeHelper());
        // Reads back the helper set just above, so the set call has to come first.
        ShareData.getDevTypeCallback().setConfig();
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

    }


}

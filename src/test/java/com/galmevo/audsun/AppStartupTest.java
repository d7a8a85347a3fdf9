/*
 * Checks start-up in two steps. First it checks what the Application already set up: the
 * device-type helper, Config values, locale-dependent banners and a started CLibService. Then it
 * starts the service from a reset CLib state with one user and expects it in the foreground with
 * that user's device logged in.
 */
package com.galmevo.audsun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.UserInfo;
import com.galaxywind.devtype.ShareData;
import com.galaxywind.utils.Config;
import com.galmevo.airplug.CLibService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    @Test // the Application installs AudsunTypeHelper and starts CLibService, which inits CLib, logs in and goes foreground
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ShareData.getDevTypeCallback() instanceof AudsunTypeHelper);
        Config c = Config.getInstance(app);
        assertEquals("nologo", c.airplug_vendorid);
        assertTrue(c.supportFAQ && c.use_local_about && !c.is_support_group && !c.is_support_phone);
        Locale old = Locale.getDefault();
        // English picks the _en banners; French is expected to report language "zh" and pick the
        // plain ones.
        Locale.setDefault(Locale.ENGLISH);
        assertArrayEquals(new int[] {R.drawable.ads_banner1_en, R.drawable.ads_banner2_en, R.drawable.ads_banner3_en},
                c.bannerImgCustomInterface.getImgResIds(app));
        Locale.setDefault(Locale.FRENCH);
        assertEquals("zh", c.getLanguage());
        assertArrayEquals(new int[] {R.drawable.ads_banner1, R.drawable.ads_banner2, R.drawable.ads_banner3},
                c.bannerImgCustomInterface.getImgResIds(app));
        // Restores the default locale so later tests run under the original one.
        Locale.setDefault(old);
        assertEquals(CLibService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Clears CLib's private static info by reflection, so a non-null ClGetInfo() at the end
        // must come from this service start.
        Field info = CLib.class.getDeclaredField("info");
        info.setAccessible(true);
        info.set(null, null);
        CLib.UserList.clear();
        // Reset as well, so the later true value shows the service set it.
        CLib.probing = false;
        UserInfo u = new UserInfo();
        u.username = "917263540018";
        u.password = "pw";
        CLib.AddUser(u);
        CLibService s = Robolectric.buildService(CLibService.class).create().startCommand(0, 1).get();
        // Lets the work the start queued on the main looper finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0, shadowOf(s).getLastForegroundNotificationId());
        assertNotNull(CLib.ClGetInfo());
        assertTrue(CLib.probing);
        assertTrue(u.dev[0].is_login);
    }
}

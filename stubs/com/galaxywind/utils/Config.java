// Stand-in for the device library's app settings (outside code that can't be had); the stored
// ones live in SharedPreferences.
package com.galaxywind.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class Config {
    public interface ListBannerImgCustomInterface {
        String[] getWebUrls(Context ctx);

        int[] getImgResIds(Context ctx);
    }

    private static Config instance;
    public final Context context;
    private final SharedPreferences prefs;

    public boolean is_support_tempFah, supportFAQ, is_support_group, use_local_about;
    public boolean is_support_phone, is_support_auto_jump, is_support_background;
    public String airplug_vendorid = "";
    public LanguageManager languageManager = new LanguageManager();
    public ListBannerImgCustomInterface bannerImgCustomInterface;
    public String clibInfo;

    private Config(Context ctx) {
        context = ctx;
        prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** One Config per application; a null context gives the current one. */
    public static synchronized Config getInstance(Context ctx) {
        if (instance == null || (ctx != null && instance.context != ctx.getApplicationContext())) {
            instance = new Config(ctx.getApplicationContext());
        }
        return instance;
    }

    /** The system language when it is supported, else the default one. */
    public String getLanguage() {
        return languageManager.pick(Locale.getDefault().getLanguage()).code;
    }

    public void setShowGuide(boolean show) {
        prefs.edit().putBoolean("show_guide", show).apply();
    }

    public boolean isWujia() {
        return prefs.getBoolean("is_wujia", false);
    }

    public boolean getAirPlugIsPhoneUser() {
        return prefs.getBoolean("is_phone_user", false);
    }

    public void setCLibInfo(String info) {
        clibInfo = info;
    }

    public boolean getPushEnable(String sn) {
        return prefs.getBoolean("push_" + sn, true);
    }

    public int getLogsMaxUUID(long sn) {
        return prefs.getInt("logs_max_uuid_" + sn, 0);
    }

    public boolean getSoundEnable() {
        return prefs.getBoolean("sound", true);
    }

    public boolean getViabrateEnable() {
        return prefs.getBoolean("vibrate", true);
    }
}

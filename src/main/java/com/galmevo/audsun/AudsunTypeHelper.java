/*
 * Registers the Audsun device type and sets the app-wide options for it. The constructor adds one
 * AudsunDev to the inherited wuDevs list, and setConfig, called after the helper is installed,
 * fills the shared Config with feature flags, Chinese and English languages, and the list banner
 * images.
 */
package com.galmevo.audsun;

import android.content.Context;

import com.galaxywind.devtype.DevTypeHelper;
import com.galaxywind.utils.Config;
import com.galaxywind.utils.LanguageManager.LanguageId;

import java.util.ArrayList;

public class AudsunTypeHelper extends DevTypeHelper
{

    public AudsunTypeHelper()
    {
        // One AudsunDev covers subtype 0x62 with the paired exclusion list {1}; the null list
        // gives it no product-key heads.
        int[] subtypes = new int[] { 0x62 };
        int[][] exsubsubtypes = new int[][] { { 1 } };
        AudsunDev audsunDev = new AudsunDev(subtypes, exsubsubtypes, null);
        wuDevs.add(audsunDev);
    }

    @Override
    public void setConfig()
    {
        Config config = Config.getInstance(AudsunApplication.getAppContext());
        config.is_support_tempFah = false;
        config.supportFAQ = true;
        config.is_support_group = false;
        config.use_local_about = true;
        config.is_support_phone = false;
        config.is_support_auto_jump = false;
        config.airplug_vendorid = "nologo";
        config.is_support_background = false;

        // 设置支持的语言
        ArrayList<LanguageId> languages = new ArrayList<LanguageId>();
        languages.add(LanguageId.LANG_ZH);
        languages.add(LanguageId.LANG_EN);
        // Chinese and English are the only languages offered, with Chinese as the default.
        config.languageManager.setSupportLanguage(languages);
        config.languageManager.setDefLanguage(LanguageId.LANG_ZH);
        config.bannerImgCustomInterface = new Config.ListBannerImgCustomInterface()
        {

            @Override
            public String[] getWebUrls(Context ctx)
            {
                // No web links are supplied for the banners, only the image ids below.
                return null;
            }

            @Override
            public int[] getImgResIds(Context ctx)
            {
                int[] res;
                // The language is read on each call, so the English images appear only while the
                // current language is exactly "en"; any other value gets the Chinese set.
                if (config.getLanguage().equals("en"))
                {
                    res = new int[] { R.drawable.ads_banner1_en,
                            R.drawable.ads_banner2_en,
                            R.drawable.ads_banner3_en };
                }
                else
                {
                    res = new int[] { R.drawable.ads_banner1,
                            R.drawable.ads_banner2, R.drawable.ads_banner3 };
                }
                return res;
            }

        };
    }
}

// Stand-in for the device library's language settings (outside code that can't be had).
package com.galaxywind.utils;

import java.util.ArrayList;
import java.util.List;

public class LanguageManager {
    public enum LanguageId {
        LANG_ZH("zh"), LANG_EN("en");

        public final String code;

        LanguageId(String code) {
            this.code = code;
        }
    }

    private List<LanguageId> supported = new ArrayList<LanguageId>();
    private LanguageId def = LanguageId.LANG_EN;

    public void setSupportLanguage(List<LanguageId> languages) {
        supported = languages;
    }

    public void setDefLanguage(LanguageId id) {
        def = id;
    }

    /** The supported language with that code, else the default. */
    public LanguageId pick(String code) {
        for (LanguageId id : supported) {
            if (id.code.equals(code)) return id;
        }
        return def;
    }
}

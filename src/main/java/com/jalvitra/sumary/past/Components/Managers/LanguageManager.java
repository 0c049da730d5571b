/*
 * Keeps the chosen interface language in the app's private shared preferences under
 * "currentLanguage" and applies it to the process default locale and the context's resource
 * configuration. Only Russian and English are known. When nothing is stored, the device's default
 * language code is used, and a code outside the list gives null. setCurrentLanguage writes the
 * code and then reapplies the configuration through updateLanguageConfig.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.jalvitra.sumary.past.Components.Language;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageManager {

    private Context context;

    public LanguageManager(Context context) {
        this.context = context;
    }

    /**
     * Lookups compare these codes with equals, so stored codes must match them exactly. Each
     * entry's position is the index getCurrentLanguageIndex reports.
     */
    public static ArrayList<Language> getLanguageArray() {
        final String RUSSIAN = "Русский";
        final String ENGLISH = "English";
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(new Language(RUSSIAN, "ru"));
        languages.add(new Language(ENGLISH, "en"));
        return languages;
    }

    public static Language getLanguageByCode(String code) {
        for (Language language : getLanguageArray()) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    public Language getCurrentLanguage() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The fallback reads Locale.getDefault(), which updateLanguageConfig itself changes, so
        // once a language has been applied the fallback follows it. With a device in "de" and
        // nothing stored, this returns null.
        return getLanguageByCode(sharedPreferences.getString("currentLanguage", Locale.getDefault().getLanguage()));
    }

    /**
     * Falls back to index 0, the Russian entry, when the stored or default code is not in the
     * list. For example, "de" gives 0.
     */
    public int getCurrentLanguageIndex() {
        ArrayList<Language> languageArray = getLanguageArray();
        Language currentLanguage = getCurrentLanguage();
        if (currentLanguage == null) {
            return 0;
        }
        String code = currentLanguage.getCode();
        for (int i = 0; i < languageArray.size(); i++) {
            if (code.equals(languageArray.get(i).getCode())) {
                return i;
            }
        }
        return 0;
    }

    public void setCurrentLanguage(String code) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the getCurrentLanguage call inside updateLanguageConfig already reads the new code.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("currentLanguage", code).apply();
        updateLanguageConfig();
    }

    public void updateLanguageConfig() {
        Language currentLanguage = getCurrentLanguage();
        // unsupported device language: keep the current configuration
        if (currentLanguage == null) {
            return;
        }
        // The locale is built from the language code alone, with no country. It is set both as the
        // default and on the context's resources, so string lookups made afterwards use it.
        Locale locale = new Locale(currentLanguage.getCode());
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

}

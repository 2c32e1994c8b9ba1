/*
 * Maps the device locale to one of a fixed set of language codes and uses that code to name and
 * find per-language database columns of the form name_code. getLanguage is the hub: it reads the
 * primary locale, turns Chinese into a script variant, and falls back to the first code when the
 * result is unsupported. Column lookups retry with the default code when the localized column is
 * absent, and getValueTranslations collects each language's value from one cursor row.
 * BuiltInDataManager is reached through Lazy, only when a Language record is needed.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.Language;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LanguageManager implements Manager {

    /**
     * The order matters because index 0 is the fallback language. The Chinese entries carry a
     * script suffix because getLanguage produces zh_hans or zh_hant and never bare zh.
     */
    private static final String[] LANGUAGES = {"en", "ru", "de", "es", "fr", "pt", "it", "zh_hans", "zh_hant", "ja", "ar"};

    private final Lazy<BuiltInDataManager> builtInDataManager;

    @Inject
    public LanguageManager(Lazy<BuiltInDataManager> builtInDataManager) {
        this.builtInDataManager = builtInDataManager;
    }

    private Language getLanguageModel(android.content.Context context) {
        final Language language = builtInDataManager.get().getLanguage(getLanguage(context));
        // If the built-in data has no record for the device language, the record for the default
        // code is used instead.
        return (language == null) ? builtInDataManager.get().getLanguage(getLanguageDefault()) : language;
    }

    public int getColumnIndex(String nameRaw, android.content.Context context, android.database.Cursor cursor) {
        return getColumnIndex(nameRaw, getLanguage(context), cursor);
    }

    public Locale getLocale(android.content.Context context) {
        final android.content.res.Configuration configuration = context.getResources().getConfiguration();
        // Before Android N, Configuration exposes a single locale field. From N on, the first
        // entry of the locale list is the primary locale.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ? configuration.locale : configuration.getLocales().get(0);
    }

    public String getLanguage(android.content.Context context) {

        String language = getLocale(context).getLanguage();
        if ("zh".equals(language)) {
            // traditional script for Taiwan, Hong Kong and Macau, simplified otherwise
            switch (getLocale(context).getCountry()) {
                case "HK":
                case "MO":
                case "TW":
                    language += "_hant";
                    break;
                default:
                    language += "_hans";
                    break;
            }
        }
        // A linear check against the supported list. Example: a ko locale falls through and
        // returns en, while de is returned unchanged.
        for (String languageSupported : LANGUAGES) {
            if (languageSupported.equals(language)) {
                return language;
            }
        }

        return getLanguageDefault();
    }

    public String getLanguageDefault() {
        return LANGUAGES[0];
    }

    public Integer getLanguageId(android.content.Context context) {
        return getLanguageModel(context).getId();
    }

    public String getColumnName(String nameRaw, android.content.Context context) {
        return getColumnName(nameRaw, getLanguage(context));
    }

    public Map<String, String> getValueTranslations(String nameRaw, android.content.Context context, android.database.Cursor cursor) {
        final Map<String, String> items = new HashMap<>();
        for (String language : LANGUAGES) {
            // getColumnIndex falls back to the default column, so a language with no column of its
            // own gets the default language's value rather than being skipped. A key is left out
            // only when neither column exists. The cursor must already be on a row for getString
            // to work.
            int column = getColumnIndex(nameRaw, language, cursor);
            if (column != -1) {
                items.put(language, cursor.getString(column));
            }
        }
        return items;
    }

    private int getColumnIndex(String nameRaw, String language, android.database.Cursor cursor) {
        final int column = cursor.getColumnIndex(getColumnName(nameRaw, language));
        // Example: nameRaw title with language fr looks for title_fr, then title_en. The result is
        // -1 only if neither column exists.
        return (column == -1) ? cursor.getColumnIndex(getColumnName(nameRaw, getLanguageDefault())) : column;
    }

    private String getColumnName(String nameRaw, String language) {
        return nameRaw + "_" + language;
    }
}

package rs.lib.mp.locale;

import java.util.Locale;

/**
 * The app's texts are their own English keys; no other language's table ships, so a key
 * translates to itself.
 */
public final class Translator {
    private Translator() {
    }

    public static final String translate(String key) {
        return key;
    }

    /**
     * The host's current locale, such as "en_US".
     */
    public static final String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * The language code of a locale: "ru" for "ru_RU" or "ru-RU".
     */
    public static final String getLanguage(String locale) {
        return locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
    }
}

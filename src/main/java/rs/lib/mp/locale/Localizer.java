/*
 * Gives callers a localize call that returns Translator's result for the key unchanged.
 */
package rs.lib.mp.locale;

/**
 * Another name for Translator.translate.
 */
public final class Localizer {
    private Localizer() {
    }

    public static final String localize(String key) {
        return Translator.translate(key);
    }
}

package rs.lib.mp;

/**
 * Debug builds rethrow what release builds report and swallow.
 */
public final class DebugConfig {
    public static boolean DEBUG;

    private DebugConfig() {
    }
}

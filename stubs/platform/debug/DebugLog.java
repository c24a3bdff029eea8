/*
 * Stand-in for the platform's debug log: one line per call on standard error.
 */
package platform.debug;

public final class DebugLog {
    public static void info(int level, String tag, String message) {
        print("INFO", tag, message);
    }

    public static void debug(int level, String tag, String message) {
        print("DEBUG", tag, message);
    }

    public static void trace(int level, String tag, String message) {
        print("TRACE", tag, message);
    }

    private static void print(String word, String tag, String message) {
        System.err.println(word + " " + tag + ": " + message);
    }
}

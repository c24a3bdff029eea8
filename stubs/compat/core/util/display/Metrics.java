/*
 * Stand-in for the platform's display metrics. The stand-in screen is at base density, so a
 * screen length is already in base-density units.
 */
package compat.core.util.display;

public final class Metrics {
    /** Turns a screen length into base-density units. */
    public static int scale(int px) {
        return px;
    }
}

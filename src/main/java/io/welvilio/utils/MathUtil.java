/*
 * Clamps v into the range from min to max; for example, clip(12, 0, 10) returns 10.
 */
package io.welvilio.utils;

public class MathUtil {
    public static int clip(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}

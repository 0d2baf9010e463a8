/*
 * Clamps an axis value to -100..100, then shifts it into the range 0..200.
 */
package com.draletro.play.utils;

public class ClampUtil {
    public static int normalizeAxis(int axis) {
        return 100 + (axis <= -100 ?  -100 : (axis >= 100 ? 100 : axis));
    }
}

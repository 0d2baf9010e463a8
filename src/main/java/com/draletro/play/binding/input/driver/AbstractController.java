/*
 * Base pad type; rumble here ignores both strengths and does nothing.
 */
package com.draletro.play.binding.input.driver;

public class AbstractController {
    public void rumble(short weakStrength, short strongStrength) {}
}

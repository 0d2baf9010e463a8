/*
 * Two screen orientations for play: landscape or portrait.
 */
package com.draletro.play.api;

public enum PlayOrientation {
    LANDSCAPE, PORTRAIT;
}

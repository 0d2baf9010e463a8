package com.draletro.play.api;

/** How the stream fits the screen: follow the stream's rotation, or keep one orientation. */
public enum PlayStreamFitType {
    Rotate_activity, Fix_LandScape, Fix_Portrait
}

package com.draletro.play.api;

import com.draletro.core.controlstreamer.ErrorType;

/** The device's location, or why there is none. */
public interface OnLocationListener {
    void onLocated(float latitude, float longitude, float accuracy);

    void onError(ErrorType errorType);
}

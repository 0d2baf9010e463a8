/*
 * A mutable parameter holder filled by CipherConfigParser.parseConfig. Field initializers act as
 * defaults for keys a rule leaves out, and every flag defaults to false, so each adjustment is off
 * unless a rule enables it.
 */
package com.draletro.play.binding.monitor.handle.streammetric;

/**
 * parameters for stream metric tuning
 */
final class TuneParams {
    /**
     * Compared with the session's game id as a string when a rule is chosen.
     */
    String groupKey = "";

    boolean primaryEnabled;
    double primaryFactor;

    boolean secondaryEnabled;
    double secondaryThreshold;
    boolean lossEnabled;
    double lossFactor;

    double headroom = 5.0d;
    double alpha = 0.12d;
    double decayFactor = 1.0d;

    double rttBase = 130.0d;
    double rttAlpha = 0.4d;
    boolean rttEnabled;

    double ndtBase = 130.0d;
    double ndtAlpha = 0.4d;
    boolean ndtEnabled;

    double rdtBase = 30.0d;
    double rdtAlpha = 0.4d;
    boolean rdtEnabled;
}

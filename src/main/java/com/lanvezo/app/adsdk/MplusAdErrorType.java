/*
 * Three outcome values: no_error, plus failed and timed out for mtr loads.
 */
package com.lanvezo.app.adsdk;

public enum MplusAdErrorType {
    no_error,
    mtr_load_failed,
    mtr_load_timeout
}

/*
 * Enum of three constants with no fields or methods of its own.
 */
package com.draletro.core.datareport.qualityReport.state;

public enum BackgroundState {
    BACK_ALWAYS, FORE_ALWAYS, FORE_AND_BACK;
}

/*
 * One mode; ControlPacketBuilder sends its ordinal as one byte.
 */
package com.draletro.core.api;

public enum BitrateAdjustMode {
    /**
     * Ordinal 0, which buildBitrateAdjustMode writes as the byte 0.
     */
    FLUENCY_FIRST;
}

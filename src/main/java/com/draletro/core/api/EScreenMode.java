/*
 * Screen modes in ordinal order: FIX 0, FULL 1, SOFT_FIX 2.
 */
package com.draletro.core.api;

public enum EScreenMode {
    FIX, FULL, SOFT_FIX;
}

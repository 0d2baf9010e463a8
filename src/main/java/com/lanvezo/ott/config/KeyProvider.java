/*
 * Returns the primary and secondary keys by decoding the ConfigKeyTable texts through XorCodec,
 * which also cuts their final 14 characters.
 */
package com.lanvezo.ott.config;

public class KeyProvider {

    public static String getPrimaryKey() {
        return XorCodec.decodeTrimmed(XorCodec.passThrough(ConfigKeyTable.getPrimaryKeyText()));
    }

    public static String getSecondaryKey() {
        return XorCodec.decodeTrimmed(XorCodec.passThrough(ConfigKeyTable.getSecondaryKeyText()));
    }
}

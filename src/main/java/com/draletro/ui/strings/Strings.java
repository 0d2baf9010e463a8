package com.draletro.ui.strings;

public final class Strings {

    /**
     * Shorthand for a StringBuilder starting with str; a null str appends "null".
     */
    public static StringBuilder builder(String str) {
        return new StringBuilder().append(str);
    }

    // --- added: members that callers use ---
    public static java.lang.String find(java.lang.String a0) { return null; }
    // --- end added ---
}

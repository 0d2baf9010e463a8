package com.draletro.ui.strings;

public final class Strings {

    /**
     * Shorthand for a StringBuilder starting with str; a null str appends "null".
     */
    public static StringBuilder builder(String str) {
        return new StringBuilder().append(str);
    }

}

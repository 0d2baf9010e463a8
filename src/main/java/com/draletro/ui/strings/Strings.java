package com.draletro.ui.strings;

import com.draletro.ui.resource.ResourceLookup;

public final class Strings {

    /**
     * Shorthand for a StringBuilder starting with str; a null str appends "null".
     */
    public static StringBuilder builder(String str) {
        return new StringBuilder().append(str);
    }

    /** The SDK UI string of that resource name (ResourceLookup). */
    public static String find(String name) {
        return ResourceLookup.getString(name);
    }
}

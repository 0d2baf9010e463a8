package com.draletro.core.utils;

public class LogTextUtils {
    public static java.lang.Object sanitizeText(java.lang.String a0) { return null; }
}

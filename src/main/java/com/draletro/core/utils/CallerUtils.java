package com.draletro.core.utils;

public class CallerUtils {
    public static java.lang.Object getCallerInfo(int a0) { return null; }
}

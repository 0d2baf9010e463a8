package com.draletro.core.utils;

/** Names the code that reported a failure, for the report's detail. */
public class CallerUtils {
    /** The frame depth levels above the caller of getCallerInfo ("class.method:line"). */
    public static StackTraceElement getCallerInfo(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is this method, stack[1] its caller
        return stack[Math.min(1 + depth, stack.length - 1)];
    }
}

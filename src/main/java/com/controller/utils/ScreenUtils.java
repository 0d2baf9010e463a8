package com.controller.utils;

public class ScreenUtils {
    public static java.lang.Object dp2px(int a0) { return null; }
}

package com.controller.utils;

public class ScreenUtils {
    public static int dp2px(int a0) { return (int) 0; }
}

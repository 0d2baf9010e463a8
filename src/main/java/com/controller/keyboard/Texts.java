package com.controller.keyboard;

public class Texts {
    public static boolean isEnglishLetterOrDigit(java.lang.Object a0) { return false; }
}

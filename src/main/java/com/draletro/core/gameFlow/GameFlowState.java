package com.draletro.core.gameFlow;

public enum GameFlowState {
    none, init, prepareArea, rePrepareArea, startGsmAndLs, directScanCode, releasing;
    public static java.lang.Object directScanCode;
    public static java.lang.Object init;
    public static java.lang.Object none;
    public static java.lang.Object prepareArea;
    public static java.lang.Object rePrepareArea;
    public static java.lang.Object releasing;
    public static java.lang.Object startGsmAndLs;
}

package com.draletro.core.datareport.qualityReport.helper;

public class FrameListFactory {
    public static java.util.ArrayList<com.draletro.core.datareport.qualityReport.entity.ListEntry> parse(short a0, java.lang.Object a1) { return null; }
}

package com.draletro.core.datareport.qualityReport.helper;

public class FrameListFactory {
    public static com.draletro.player.utils.SpsParser.SpsParseResult parse(short a0, java.lang.Object a1) { return null; }
}

package com.draletro.play.utils;

public class StepEventListener extends okhttp3.EventListener {
    public StepEventListener(java.lang.String a0, com.draletro.core.datareport.appreport.AppReportCode a1) {}
}

package com.draletro.core.api;

public class ReportParams {
    public java.lang.String getPhone() { return null; }
    public boolean getReportUrl() { return false; }
    public java.lang.String getUser_code() { return null; }
}

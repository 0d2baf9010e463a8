package com.draletro.core.api;

public class ReportParams {
    private java.lang.String phoneValue;
    private boolean reportUrlValue;
    private java.lang.String user_codeValue;
    public java.lang.String getPhone() { return phoneValue; }
    public boolean getReportUrl() { return reportUrlValue; }
    public java.lang.String getUser_code() { return user_codeValue; }
}

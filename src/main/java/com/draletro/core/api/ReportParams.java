/*
 * Holds three strings behind getters only; nothing in the class assigns them, so each getter
 * returns null until the field is set.
 */
package com.draletro.core.api;

public class ReportParams {
    private java.lang.String phoneValue;
    private java.lang.String reportUrlValue;
    private java.lang.String user_codeValue;
    public java.lang.String getPhone() { return phoneValue; }
    public java.lang.String getReportUrl() { return reportUrlValue; }
    public java.lang.String getUser_code() { return user_codeValue; }
}

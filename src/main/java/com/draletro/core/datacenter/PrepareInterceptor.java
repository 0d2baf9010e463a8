package com.draletro.core.datacenter;

public class PrepareInterceptor {
    public static boolean intercept(android.os.Bundle a0) { return false; }
}

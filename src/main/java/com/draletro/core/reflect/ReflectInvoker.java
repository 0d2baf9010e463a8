package com.draletro.core.reflect;

public class ReflectInvoker {
    public java.lang.Object getInputTarget() { return null; }
    public static com.draletro.core.reflect.ReflectInvoker getInstance() { return null; }
    public java.lang.Object getTarget() { return null; }
    public void invoke(com.draletro.core.reflect.ReflectInvoker.MethodCall a0) {}
    public static class MethodCall {
        public MethodCall() {}
        public MethodCall(java.lang.Object a0, java.lang.String a1) {}
        public java.lang.Object setParameterTypes(java.lang.Object[] a0) { return null; }
    }
}

package com.draletro.core.reflect;

public class ReflectInvoker {
    private java.lang.Object inputTargetValue;
    private java.lang.Object targetValue;
    public java.lang.Object getInputTarget() { return inputTargetValue; }
    private static volatile com.draletro.core.reflect.ReflectInvoker instance;
    public static com.draletro.core.reflect.ReflectInvoker getInstance() { if (instance == null) { synchronized (ReflectInvoker.class) { if (instance == null) instance = new ReflectInvoker(); } } return instance; }
    public java.lang.Object getTarget() { return targetValue; }
    public void invoke(com.draletro.core.reflect.ReflectInvoker.MethodCall a0) {}
    public static class MethodCall {
        public MethodCall() {}
        public MethodCall(java.lang.Object a0, java.lang.String a1) {}
        private java.lang.Object[] parameterTypesValue;
        public java.lang.Object setParameterTypes(java.lang.Object[] a0) { this.parameterTypesValue = a0; return null; }
    }
}

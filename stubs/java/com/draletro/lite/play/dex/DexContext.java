package com.draletro.lite.play.dex;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DexContext {
    private java.lang.Object classLoaderValue;
    private java.lang.Object gamePadServiceValue;
    public java.lang.Object getClassLoader() { return classLoaderValue; }
    public java.lang.Object getClazz(java.lang.String a0) { return null; }
    public java.lang.Object getGamePadService() { return gamePadServiceValue; }
    private static volatile com.draletro.lite.play.dex.DexContext instance;
    public static com.draletro.lite.play.dex.DexContext getInstance() { if (instance == null) { synchronized (DexContext.class) { if (instance == null) instance = new DexContext(); } } return instance; }
    public void invoke(com.draletro.lite.play.dex.DexContext.MethodInvoker a0) {}
    public java.lang.Object newInstance(java.lang.String a0, com.draletro.lite.play.dex.DexContext.MethodInvoker a1) { return null; }
    public static class MethodInvoker {
        public MethodInvoker() {}
        public MethodInvoker(java.lang.Object a0, java.lang.String a1) {}
        public java.lang.Object addParameterTypes(java.lang.Object a0) { return null; }
        public java.lang.Object addParameterTypes(java.lang.Object a0, java.lang.Object a1) { return null; }
        public java.lang.Object addParameterTypes(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) { return null; }
    }
}

package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class EglBaseFactory {
    public static io.welvilio.EglBase create(java.lang.Object a0, int a1) { return null; }
}

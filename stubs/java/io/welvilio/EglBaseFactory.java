package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class EglBaseFactory {
    public static io.welvilio.EglBase create(java.lang.Object sharedContext, int configAttributes) { return new EglBase(); }
}

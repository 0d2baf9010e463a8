package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class Size {
    public int height;
    public int width;
    public Size() {}
    public Size(int a0, int a1) {}
}

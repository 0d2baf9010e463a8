package com.draletro.lpestimate.util;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class FileUtil {
    public static int getFileSizeWithFileFilter(java.io.File a0, java.io.FilenameFilter a1) { return (int) 0; }
}

package com.draletro.ui.file;

public class FilePathResolver {
    public static java.lang.String resolve(java.lang.Object a0, java.lang.String a1) { return null; }
}

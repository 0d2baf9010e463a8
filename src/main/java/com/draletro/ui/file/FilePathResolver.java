package com.draletro.ui.file;

public class FilePathResolver {
    public static java.lang.String resolve(android.app.Activity a0, java.lang.String a1) { return null; }
}

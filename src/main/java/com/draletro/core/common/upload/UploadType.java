package com.draletro.core.common.upload;

public class UploadType {
    public static final int COMPRESS_ZIP = 0;
}

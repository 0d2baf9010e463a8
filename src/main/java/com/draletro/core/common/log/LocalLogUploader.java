package com.draletro.core.common.log;

public class LocalLogUploader {
    public static void upload(com.draletro.core.common.upload.IUploadListener a0) {}
}

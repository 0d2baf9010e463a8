package com.draletro.core.common.log;

public class LogUploader {
    public static void upload(android.content.Context a0, com.draletro.play.api.OnLogUploadListener a1) {}
}

package com.draletro.play.api;

public class ActionType {
    public static final int AFTER_FILE_SAVED_TO_ALBUM_FAIL = 0;
    public static final int AFTER_FILE_SAVED_TO_ALBUM_SUCCESS = 0;
    public static final int BEFORE_ALBUM_OPEN = 0;
    public static final int BEFORE_FILE_DOWNLOAD = 0;
    public static final int BEFORE_UPLOAD = 0;
    public static final int BEFORE_VIDEO_OPEN = 0;
    public static final int BEFORE_VIDEO_UPLOAD = 0;
    public static final int FILE_DOWNLOAD_FAIL = 0;
    public static final int FILE_DOWNLOAD_SUCCESS = 0;
    public static final int FILE_UPLOAD_FAIL = 0;
    public static final int FILE_UPLOAD_SUCCESS = 0;
    public static final int PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE = 0;
    public static final int VIDEO_UPLOAD_FAIL = 0;
    public static final int VIDEO_UPLOAD_SUCCESS = 0;
}

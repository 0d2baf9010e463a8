package com.draletro.core.common.upload;

/** How UploadManager packs the source before uploading it. */
public enum UploadType {
    COMPRESS_ZIP
}

/*
 * Picks the upload address for an upload type by delegating to PsdkUrl.GetPsdkUrl.
 */
package com.lanvezo.blog.url;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.net.PsdkUrl;

public class UploadUrl {
    public static String getUploadUrl(BGlobal.UploadType type) {
        return PsdkUrl.GetPsdkUrl(type);
    }
}

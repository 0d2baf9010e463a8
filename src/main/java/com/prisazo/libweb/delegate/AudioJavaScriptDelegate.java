package com.prisazo.libweb.delegate;

/**
 * Bridge object a page reaches as "AndroidAudio"; it offers no calls.
 */
public class AudioJavaScriptDelegate {
}

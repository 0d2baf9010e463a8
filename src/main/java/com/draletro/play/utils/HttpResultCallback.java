package com.draletro.play.utils;

/** The queue poller's name for HttpCallback2 (same three callbacks). */
public interface HttpResultCallback extends HttpCallback2 {
}

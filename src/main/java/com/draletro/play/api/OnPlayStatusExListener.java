/*
 * Extended play status: a numeric code with JSON details.
 */
package com.draletro.play.api;

public interface OnPlayStatusExListener {
    void onPlayStatusEx(int code, String json);
}

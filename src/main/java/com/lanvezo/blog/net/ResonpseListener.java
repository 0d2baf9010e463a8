/*
 * A callback pair for a request: the body on success, the exception on failure.
 */
package com.lanvezo.blog.net;

public interface ResonpseListener {
    void onSuc(String body);

    void onFial(Exception e);
}

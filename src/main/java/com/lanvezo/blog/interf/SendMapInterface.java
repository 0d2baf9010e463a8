/*
 * Contract for log entities that flatten their fields into a string map for sending.
 */
package com.lanvezo.blog.interf;

import java.util.Map;

public interface SendMapInterface {
    public Map<String, String> getSendMap();
}

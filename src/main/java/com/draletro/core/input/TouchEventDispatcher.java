/*
 * Size callbacks onSizeChanged and setViewSize whose bodies are both empty.
 */
package com.draletro.core.input;

public class TouchEventDispatcher {
    public void onSizeChanged(int width, int height) {}
    public void setViewSize(int width, int height) {}
}

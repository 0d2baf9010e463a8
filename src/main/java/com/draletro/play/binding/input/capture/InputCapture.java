/*
 * Contract of an input capture: disableCapture stops capturing, and release detaches the capture.
 */
package com.draletro.play.binding.input.capture;

public interface InputCapture {
    void disableCapture();
    void release();
}

package com.draletro.play.binding.input.capture;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.draletro.play.binding.video.LPEventHandler;

/** Makes the mouse capture of the play screen. */
public class InputCaptureFactory {
    public static InputCapture create(Activity activity, LPEventHandler eventHandler) {
        return new PointerCapture(eventHandler);
    }

    /**
     * Holds the mouse pointer on the stream surface (pointer capture), so a connected mouse moves
     * the cloud cursor with relative moves instead of the local pointer.
     */
    static class PointerCapture implements InputCapture, View.OnCapturedPointerListener {
        private final LPEventHandler eventHandler;
        private View view;

        PointerCapture(LPEventHandler eventHandler) {
            this.eventHandler = eventHandler;
            view = eventHandler.getStreamView();
            if (view != null) {
                view.setOnCapturedPointerListener(this);
                view.requestPointerCapture();
            }
        }

        @Override
        public boolean onCapturedPointer(View view, MotionEvent event) {
            return eventHandler.onCapturedPointer(event);
        }

        @Override
        public void disableCapture() {
            if (view != null) {
                view.releasePointerCapture();
            }
        }

        @Override
        public void release() {
            if (view != null) {
                view.setOnCapturedPointerListener(null);
                view = null;
            }
        }
    }
}

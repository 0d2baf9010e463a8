package com.prisazo.game.event;

/**
 * Asks the open WebViewActivity to close (finished) or to give up focus (back).
 */
public class ActivityEvent {

    private final boolean finished;
    private boolean back;

    public ActivityEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}

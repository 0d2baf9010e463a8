/*
 * Turns gamepad input into remote mouse input while the gamepadAsMouseEnabled setting is on: a
 * stick vector moves the pointer, the vertical axis of the vector given to onScroll scrolls, and A
 * and B act as buttons 1 and 3. onMove sets a direction and speed and moves once straight away,
 * then moveTask repeats with a 16 ms delay through the main-thread executor until the stick
 * returns to the dead zone. onScroll drives scrollTask the same way with a 100 ms delay. Whenever
 * the setting is found off, disable releases held buttons, cancels both tasks and clears all
 * state.
 */
package com.draletro.play.binding.input;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.api.KeyEventMapper;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.Vector2d;
import com.draletro.player.PlayerControl;

/**
 * Manages gamepad-to-mouse mapping, including movement, buttons and scrolling.
 */
public class VirtualMouseManager {

    private static volatile VirtualMouseManager instance = null;

    /**
     * True while a moveTask post is pending, so scheduleMove never queues it twice;
     * scrollScheduled does the same for scrollTask.
     */
    private boolean tickScheduled;
    private boolean leftButtonDown;
    private boolean rightButtonDown;
    /**
     * Fraction of a pixel left over by moveBy, added to the next step.
     */
    private float residualX;
    private float residualY;
    /**
     * Uptime of the last applied move; 0 means none yet, and the next step then assumes 16 ms.
     */
    private long lastUpdateTime;
    private long lastInputTime; // last analog (thumbstick) input timestamp (ms)

    // ===== Movement state =====
    private volatile boolean moving;
    private volatile double dirX;
    private volatile double dirY;
    private volatile double speed; // px/sec

    // ===== Scroll state =====
    private volatile byte scrollDirection; // +1 / -1 / 0

    // ===== Handlers (初始化时直接 new) =====

    private final Runnable moveTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first so the scheduleMove at the end can post the next tick.
            tickScheduled = false;
            if (!isEnabled() || !moving) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long idle = now - lastInputTime;
            // If stick input came less than 16 ms ago, onMove has just moved, so this tick only
            // reschedules.
            if (idle >= 16) {
                long delta = (lastUpdateTime == 0) ? 16 : (now - lastUpdateTime);
                long maxDelta = 100;
                // Caps a step after a long gap: after 250 ms the pointer moves only speed times
                // 0.1 s, e.g. 90 px at 900 px/s.
                if (delta > maxDelta) {
                    delta = maxDelta;
                }
                if (delta > 0) {
                    updateMove(delta);
                    lastUpdateTime = now;
                }
            }
            scheduleMove(); // loop only while moving
        }
    };

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Each tick sends one wheel step in the held direction and repeats while
            // scrollDirection is non-zero.
            scrollScheduled = false;
            if (!isEnabled() || scrollDirection == 0) {
                return;
            }
            sendWheel(scrollDirection);
            scheduleScroll(); // loop only while scrolling
        }
    };

    private boolean scrollScheduled;

    private VirtualMouseManager() {
        VIULogger.water(VIULogger.DEBUG, "VirtualMouseManager", "init");
    }

    public static VirtualMouseManager getInstance() {
        if (instance == null) {
            synchronized (VirtualMouseManager.class) {
                if (instance == null) {
                    instance = new VirtualMouseManager();
                }
            }
        }
        return instance;
    }

    // ===== Public input APIs =====

    public void onMove(Vector2d v) {
        if (!isEnabled()) {
            disable();
            return;
        }
        double x = v.getXComponent();
        double y = v.getYComponent();
        double mag = Math.hypot(x, y);
        // dead zone of 0.05
        if (mag > 0.05f) {
            // Rescales the part past the 0.05 dead zone to 0..1; a diagonal can exceed 1 (mag up
            // to about 1.41), hence the clamp.
            double nAbs = (mag - 0.05f) / (1.0 - 0.05f);

            if (nAbs > 1.0) {
                nAbs = 1.0;
            }

            // Unit direction; how far the stick is pushed only affects speed.
            double nx = x / mag;
            double ny = y / mag;

            dirX = nx;
            dirY = ny;

            // Speed grows with the square of the deflection, from 150 to 900 px/s: mag 0.5 gives
            // nAbs 0.4737 and about 318 px/s.
            double spd = 750.0 * nAbs * nAbs + 150.0;
            speed = spd;
            moving = true;
            long now = SystemClock.uptimeMillis();
            lastInputTime = now; //  only update on non-zero input
            // Moves straight away instead of waiting for the tick; the tick then skips movement
            // for 16 ms through lastInputTime.
            long delta = (lastUpdateTime == 0) ? 16 : (now - lastUpdateTime);
            long maxDelta = 100;
            if (delta > maxDelta) {
                delta = maxDelta;
            }
            if (delta > 0) {
                updateMove(delta);
                lastUpdateTime = now;
            }
            scheduleMove();
        } else {
            // Back in the dead zone: movement stops and both timers reset, so the next push starts
            // with a 16 ms step.
            moving = false;
            lastUpdateTime = 0;
            lastInputTime = 0; //  reset idle timer on stop
            cancelMove();
        }
    }

    public void onScroll(Vector2d v) {
        if (!isEnabled()) {
            disable();
            return;
        }
        int dir;
        // The sign is inverted: y above 0.3 scrolls by -1 and below -0.3 by +1; anything between
        // stops scrolling.
        if(v.getYComponent() > 0.3f){
            dir = -1;
        }else if(v.getYComponent() < -0.3f){
            dir = 1;
        }else {
            dir = 0;
        }
        if (dir != 0) {
            // A wheel step is sent at once only on a change of direction, so repeated stick events
            // in the same direction add no steps beyond those of the 100 ms task.
            if (scrollDirection != dir) {
                scrollDirection = (byte) dir;
                // Immediate first tick
                sendWheel(scrollDirection);
            }
            scheduleScroll();
        } else {
            scrollDirection = 0;
            cancelScroll();
        }
    }

    public boolean onKeyDown(KeyEvent keyEvent) {
        if (!isEnabled()) {
            return false;
        }

        // While enabled, every key is consumed, including those mapped to 0 or -1; only A and B
        // have an effect.
        int keyCode = KeyEventMapper.getInstance().map(keyEvent);
        if (keyCode == 0 || keyCode == -1) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            setLeftButton(true);
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            setRightButton(true);
        }
        return true;
    }

    public boolean onKeyUp(KeyEvent keyEvent) {
        if (!isEnabled()) {
            return false;
        }

        int keyCode = KeyEventMapper.getInstance().map(keyEvent);
        if (keyCode == 0 || keyCode == -1) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            setLeftButton(false);
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            setRightButton(false);
        }
        return true;
    }

    public boolean isEnabled() {
        return DataCenter3.getInstance().getControl().gamepadAsMouseEnabled;
    }

    /**
     * Release all buttons and stop timers before disabling.
     */
    public void disable() {
        VIULogger.water(VIULogger.DEBUG, "VirtualMouseManager", "releaseBeforeDisable");
        // Held buttons get their release sent before the state is cleared, and both pending tasks
        // are cancelled.
        cancelMove();
        cancelScroll();
        releaseButtons();
        moving = false;
        dirX = 0d;
        dirY = 0d;
        speed = 0d;
        scrollDirection = 0;
        lastUpdateTime = 0;
        lastInputTime = 0; //  reset on disable
        residualX = 0f;
        residualY = 0f;
    }

    public void reset(){
        disable();
    }

    public boolean isAvailable(){
        return isEnabled();
    }

    // ===== Movement details =====

    private void updateMove(long deltaMs) {
        if (!isEnabled()) {
            disable();
            return;
        }
        if (moving && deltaMs > 0) {
            double distance = speed * deltaMs / 1000d;
            moveBy(dirX * distance, dirY * distance);
        }
    }

    private void moveBy(double dx, double dy) {
        // Carries the fraction: steps of 0.6 px send nothing the first time, then 1 px with 0.2
        // left. The int cast truncates toward zero, so -1.4 sends -1 and keeps -0.4.
        float fx = (float) (dx + residualX);
        float fy = (float) (dy + residualY);

        int ix = (int) fx;
        int iy = (int) fy;

        residualX = fx - ix;
        residualY = fy - iy;

        if (ix == 0 && iy == 0) {
            return;
        }

        PlayerControl.getInstance().getInputSender().sendTouch((short) ix, (short) iy);
    }

    // ===== Buttons / scroll =====

    private void setLeftButton(boolean down) {
        // The flag makes repeats harmless: a second key-down sends no second press, and a release
        // is sent only for a held button.
        if (down) {
            if (!leftButtonDown) {
                PlayerControl.getInstance().getInputSender().sendMouseButton((byte) 1);
                leftButtonDown = true;
            }
        } else {
            if (leftButtonDown) {
                PlayerControl.getInstance().getInputSender().sendMouseClick((byte) 1);
                leftButtonDown = false;
            }
        }
    }

    /**
     * Same pattern as setLeftButton, with button code 3.
     */
    private void setRightButton(boolean down) {
        if (down) {
            if (!rightButtonDown) {
                PlayerControl.getInstance().getInputSender().sendMouseButton((byte) 3);
                rightButtonDown = true;
            }
        } else {
            if (rightButtonDown) {
                PlayerControl.getInstance().getInputSender().sendMouseClick((byte) 3);
                rightButtonDown = false;
            }
        }
    }

    private void releaseButtons() {
        if (leftButtonDown) {
            PlayerControl.getInstance().getInputSender().sendMouseClick((byte) 1);
            leftButtonDown = false;
        }
        if (rightButtonDown) {
            PlayerControl.getInstance().getInputSender().sendMouseClick((byte) 3);
            rightButtonDown = false;
        }
    }

    private void sendWheel(byte dir) {
        PlayerControl.getInstance().getInputSender().sendMouseScroll2(dir);
    }

    // ===== Scheduling helpers =====

    private void scheduleMove() {
        // Posts moveTask with a 16 delay only when none is pending.
        if (tickScheduled) {
            return;
        }
        tickScheduled = true;
        AppExecutors.mainThread().execute(moveTask, 16);
    }

    private void scheduleScroll() {
        if (scrollScheduled) {
            return;
        }
        scrollScheduled = true;
        AppExecutors.mainThread().execute(scrollTask, 100);
    }

    private void cancelMove() {
        // Clears the flag as well, so a later scheduleMove can post again.
        AppExecutors.mainThread().cancel(moveTask);
        tickScheduled = false;
    }


    private void cancelScroll() {
        AppExecutors.mainThread().cancel(scrollTask);
        scrollScheduled = false;
    }
}

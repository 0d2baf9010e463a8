/*
 * Turns joystick movement into direction key events, where each of the four directions sends its
 * own key code from cmdList. Each movement or release is handed to the shared looper thread, which
 * runs sendDataBaseOnMove. That method maps the stick angle to one or two directions, compares
 * them with the set stored from the previous call in oldDataOrigin, and sends one key event per
 * direction that was added or dropped. When a single direction is held unchanged and pushed far
 * enough, the key is also tapped twice, once for each new direction.
 */
package com.controller.input.virtualController.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.controller.utils.WorkHandlerGamePadUtils;
import com.draletro.core.common.log.VIULogger;

import java.util.ArrayList;
import java.util.List;

public class DirectionAnalogStick extends AnalogStickNew implements Handler.Callback {
    private static String TAG = "DirectionAnalogStick";

    /**
     * Indexed by Direction ordinal (up 0, right 1, down 2, left 3), so it needs at least four
     * entries.
     */
    private List<Integer> cmdList;
    /**
     * Directions sent on the previous call; set to null again after a release at (0, 0).
     */
    ArrayList<Integer> oldDataOrigin;
    /**
     * Deflection threshold in percent, compared with |x * 100| and |y * 100|.
     */
    private int doubleClick;

    /**
     * One key change to send: index is a Direction ordinal, and isDown is passed as the second
     * argument of sendKeyBoardInputContext.
     */
    class DirectionMap {
        int index;
        boolean isDown;

        @Override
        public String toString() {
            return "DirectionMap{" +
                    "isDown=" + isDown +
                    ", index=" + index +
                    '}';
        }
    }

    public DirectionAnalogStick(VirtualControllerNew controller, Context context, String stickImage, String pressImage,
                                String BackgroundImage, int alpha, List<Integer> cmdList, int doubleClick) {
        super(controller, context, 12, stickImage, pressImage, BackgroundImage, alpha);
        this.cmdList = cmdList;
        this.doubleClick = doubleClick;
        setVisibility(View.VISIBLE);
        addAnalogStickListener(new AnalogStickListener() {
            @Override
            public void onMovement(final float x, final float y) {
                // Handing the work to the shared looper thread means the 30 ms sleeps in
                // sendDataBaseOnMove pause that thread, not the caller of onMovement.
                WorkHandlerGamePadUtils.looperThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendDataBaseOnMove(controller, x, y);
                    }
                });
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onDoubleClick() {
            }

            @Override
            public void onRevoke() {
                WorkHandlerGamePadUtils.looperThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing this lets the next single-direction hold fire the double tap
                        // again; (0, 0) yields no directions, so each direction still held is sent
                        // once with false.
                        singleOriginList = null;
                        sendDataBaseOnMove(controller, 0.0f, 0.0f);
                    }
                });

            }
        });
    }

    void sendDataBaseOnMove(VirtualControllerNew controller, float x, float y) {
        float angle = mathAngle(x, y);
        ArrayList<Integer> disIdxList = calculateDirectionByAngle(angle, 1);
        // (0, 0) and any point with an angle of exactly 0 both come back null; only x > 0 tells
        // the +x axis apart from the centre.
        if (disIdxList == null && x > 0) {
            // straight along +x also gives angle 0, which means right here
            disIdxList = new ArrayList<>();
            disIdxList.add(Direction.right.ordinal());
        }

        // The previous set goes in first and the current set second, and the call stores the
        // current set in oldDataOrigin.
        ArrayList<DirectionMap> list = calculateSendData(oldDataOrigin, disIdxList);

        boolean needSend = (list != null && list.size() != 0);

        // Up to four changes are expected, for example two directions dropped and two added; a
        // longer list is logged and not sent.
        if (list != null && list.size() > 4) {
            VIULogger.water(VIULogger.ERROR, TAG, "calculate error");
            needSend = false;
        }
        // held in a single direction past the threshold: tap the key twice
        if (isSingleDir && disIdxList != null && !disIdxList.equals(singleOriginList) && disIdxList.size() == 1 &&
                (Math.abs(x * 100) >= doubleClick || Math.abs(y * 100) >= doubleClick)) {

            // Example: with doubleClick 80, holding right at x = 0.85 gives 85 >= 80 and taps
            // once; remembering the list here stops the same hold from tapping again on every
            // move.
            singleOriginList = disIdxList;
            int code = cmdList.get(disIdxList.get(0));
            try {
                // Four sends with 30 ms gaps (false, true, false, true) block this thread for
                // about 150 ms; an interrupt is only printed and the sequence goes on.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            controller.sendKeyBoardInputContext(code, false);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            controller.sendKeyBoardInputContext(code, true);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            controller.sendKeyBoardInputContext(code, false);
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            controller.sendKeyBoardInputContext(code, true);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The list is null when nothing changed, so the size check also guards this loop.
        if (needSend) {

            for (int i = 0; i < list.size(); i++) {
                DirectionMap b = list.get(i);
                controller.sendKeyBoardInputContext(cmdList.get(b.index), b.isDown);
            }
        }


    }

    /**
     * Degrees from -180 to 180, counterclockwise from +x; (1, 1) gives 45. (0, 0) returns 0, which
     * calculateDirectionByAngle treats as no direction.
     */
    public float mathAngle(float x, float y) {
        // Without this case atan2(0, 0) would give 0 anyway; returning early keeps the centre out
        // of the trigonometry.
        if (x == 0 && y == 0) {
            return 0;
        } else {
            return (float) (360f * Math.atan2(y, x) / (2 * Math.PI));

        }
    }

    /**
     * True only when the last calculateSendData call found the same directions as before.
     */
    private boolean isSingleDir;
    private ArrayList<Integer> singleOriginList;

    /**
     * Eight 45-degree sectors centred on the axes; for example (-1, -1) gives -135, which is left
     * plus down. Any type other than 1 gives an empty list, which the caller handles like null.
     */
    public ArrayList<Integer> calculateDirectionByAngle(float degress, int type) {
        if (degress == 0) {
            return null;
        }
        ArrayList<Integer> allByteData = new ArrayList<>();

        if (type == 1) {
            if ((degress < 22.5f && degress >= 0) || (degress < 0 && degress >= -22.5f)) {
                allByteData.add(Direction.right.ordinal());
            } else if (degress >= 22.5f && degress < 67.5f) {
                allByteData.add(Direction.right.ordinal());
                allByteData.add(Direction.up.ordinal());
            } else if (degress >= 67.5F && degress < 112.5f) {
                allByteData.add(Direction.up.ordinal());
            } else if (degress >= 112.5F && degress < 157.5F) {
                allByteData.add(Direction.up.ordinal());
                allByteData.add(Direction.left.ordinal());
            } else if ((degress >= 157.5F && degress <= 180F) || (degress >= -180F && degress < -157.5F)) {
                allByteData.add(Direction.left.ordinal());
            } else if (degress >= -157.5F && degress < -112.5) {
                allByteData.add(Direction.left.ordinal());
                allByteData.add(Direction.down.ordinal());
            } else if (degress >= -112.5F && degress < -67.5) {
                allByteData.add(Direction.down.ordinal());
            } else if (degress >= -67.5 && degress < -22.5) {
                allByteData.add(Direction.down.ordinal());
                allByteData.add(Direction.right.ordinal());
            }
        }

        return allByteData;
    }

    /**
     * newData receives the previous set and oldData the current one. Added directions are returned
     * with isDown true and dropped ones with false, and isSingleDir is reset first so it only
     * reflects this call.
     */
    public ArrayList<DirectionMap> calculateSendData(ArrayList<Integer> newData, ArrayList<Integer> oldData) {
        isSingleDir = false;
        // Nothing was held before, so every current direction is new and is sent with true.
        if (newData == null || newData.size() == 0) {
            ArrayList<DirectionMap> byteMaps = new ArrayList<>();
            if (oldData != null && oldData.size() > 0) {

                for (int i = 0; i < oldData.size(); i++) {
                    DirectionMap b = new DirectionMap();
                    b.index = oldData.get(i);
                    b.isDown = true;
                    byteMaps.add(b);
                }
            }
            this.oldDataOrigin = oldData;
            return byteMaps;
        } else if (oldData == null || oldData.size() == 0) {
            // Nothing is held now, so every previous direction is sent with false.
            ArrayList<DirectionMap> keyMap = new ArrayList<>();
            for (int i = 0; i < newData.size(); i++) {
                DirectionMap b = new DirectionMap();
                b.index = newData.get(i);
                b.isDown = false;
                keyMap.add(b);
            }
            this.oldDataOrigin = oldData;
            return keyMap;
        } else {
            this.oldDataOrigin = oldData;
            // Same directions as last time: nothing to send, and this is the only case that sets
            // isSingleDir.
            if (newData.equals(oldData)) {
                isSingleDir = true;
                return null;
            }
            ArrayList<DirectionMap> byteMaps = new ArrayList<>();

            // A copy is used so that removing shared entries leaves the current list, now stored
            // in oldDataOrigin, intact.
            ArrayList<Integer> oldCache = (ArrayList<Integer>) oldData.clone();

            // Removes directions found in both sets; for example, previous [right] and current
            // [right, up] leaves newData [] and oldCache [up], so only up is sent, with true.
            for (int i = 0; i < newData.size(); i++) {
                int idx = newData.get(i);
                if (oldData.contains(idx)) {
                    newData.remove((Object) idx);
                    oldCache.remove((Object) idx);
                }
            }

            for (int i = 0; i < newData.size(); i++) {
                DirectionMap b = new DirectionMap();
                b.index = newData.get(i);
                b.isDown = false;
                byteMaps.add(b);
            }

            for (int i = 0; i < oldCache.size(); i++) {
                DirectionMap b = new DirectionMap();
                b.index = oldCache.get(i);
                b.isDown = true;
                byteMaps.add(b);
            }
            return byteMaps;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * The ordinals are the values stored in direction lists and the indexes into cmdList.
     */
    enum Direction {
        up,
        right,
        down,
        left


    }
}

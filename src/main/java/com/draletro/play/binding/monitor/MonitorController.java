/*
 * Lazily built double-checked singleton; release drops it so the next getInstance builds a fresh
 * one. The overlay state decides isEnabled, and loss rates go to MonitorManager's shared panel.
 */
package com.draletro.play.binding.monitor;

import com.draletro.play.binding.video.LPViewManager;

/** Extra monitor lines while the info overlay is on: the loss rate of each stats sample. */
public class MonitorController {
    private static volatile MonitorController instance;

    public static MonitorController getInstance() {
        if (instance == null) {
            synchronized (MonitorController.class) {
                if (instance == null) {
                    instance = new MonitorController();
                }
            }
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public boolean isEnabled() {
        return LPViewManager.getInstance().isInfoShown();
    }

    /**
     * Hundredths of a percent, e.g. 250 shows as 2.50 %.
     */
    public void reportLossRate(int lossRate10000) {
        MonitorManager.getInstance().getMonitorPanel().setLossRate(lossRate10000);
    }
}

/*
 * Tracks USB gamepads by device name. A receiver registered in onCreate reports attach and detach
 * broadcasts, and the binder's setDeviceListener sets the listener and then scans the devices
 * already present. Both paths go through attach, which filters with isGamepad and skips names
 * already in the map, so a pad is added once. A detach removes by name and tells the listener only
 * of pads that the map held.
 */
package com.draletro.play.binding.input.driver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The USB gamepad driver that the play screen binds while a game runs (openUsbDriverService). It tells its listener
 * of the Xbox-class pads on USB (a vendor-specific interface of subclass 0x5D or 0x47), those attached when the
 * listener is set and those attached or detached later.
 */
public class UsbDriverService extends Service {
    private final LocalBinder binder = new LocalBinder();
    /**
     * Keyed by UsbDevice.getDeviceName; shared between the receiver callbacks and binder calls,
     * hence a concurrent map.
     */
    private final Map<String, UsbController> controllers = new ConcurrentHashMap<>();
    /**
     * Null until setDeviceListener; every use checks it, so events before then change the map
     * without a callback.
     */
    private volatile UsbDriverListener listener;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                attach(device);
            } else {
                UsbController controller = controllers.remove(device.getDeviceName());
                if (controller != null && listener != null) {
                    listener.onUsbDeviceRemoved(controller);
                }
            }
        }
    };

    public class LocalBinder extends Binder {
        /**
         * The listener is set before the scan so attach can report each pad already plugged in.
         */
        public void setDeviceListener(UsbDriverListener deviceListener) {
            listener = deviceListener;
            UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                attach(device);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops broadcasts from adding entries after the clear.
        unregisterReceiver(usbReceiver);
        controllers.clear();
        super.onDestroy();
    }

    private void attach(UsbDevice device) {
        if (!isGamepad(device) || controllers.containsKey(device.getDeviceName())) {
            return;
        }
        UsbController controller = new UsbController(device);
        controllers.put(device.getDeviceName(), controller);
        if (listener != null) {
            listener.onUsbDeviceAdded(controller);
        }
    }

    private static boolean isGamepad(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // One vendor-specific interface with either subclass is enough; the remaining
            // interfaces are not checked.
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC
                    && (usbInterface.getInterfaceSubclass() == 0x5D || usbInterface.getInterfaceSubclass() == 0x47)) {
                return true;
            }
        }
        return false;
    }
}

package com.draletro.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.api.PermissionRequest;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runtime permissions of the SDK. A request whose permissions are all held is granted at once.
 * Otherwise it waits under its request code while the SDK asks on the play activity (when the
 * app enabled auto requests) or the app's OnPermissionListener asks; the app hands the answer
 * back through onRequestPermissionsResult.
 */
public class LightPermissionManager {
    private static final String TAG = "LightPermissionManager";
    private static final Map<Integer, PermissionRequest> pending = new ConcurrentHashMap<>();

    public static void requestOrDispatchPermission(PermissionRequest request) {
        Activity activity = LPViewManager.getInstance().getActivity();
        Context context = activity != null ? activity : DataCenter3.getInstance().getControl().appContext;
        List<String> missing = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (PermissionUtils.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            request.grand(request.getPermissions());
            return;
        }
        String[] permissions = missing.toArray(new String[0]);
        pending.put(request.getRequestCode(), request);
        VIULogger.water(VIULogger.WATER, TAG, "request " + request.getRequestCode() + " " + Arrays.toString(permissions));
        if (DataCenter3.getInstance().getControl().isAutoRequestPermission() && activity != null) {
            activity.requestPermissions(permissions, request.getRequestCode());
        } else {
            APPListenerHelper.getInstance().dispatchOnPermissionListener(permissions, request.getRequestCode());
        }
    }

    /**
     * All granted: grand. Otherwise the denied ones go to denyNoAsk when the system would no
     * longer show the dialog for one of them, else to deny.
     */
    public static void findRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = pending.remove(requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        VIULogger.water(VIULogger.WATER, TAG, "result " + requestCode + " denied " + denied);
        if (denied.isEmpty()) {
            request.grand(permissions);
            return;
        }
        Activity activity = LPViewManager.getInstance().getActivity();
        boolean noAsk = false;
        for (String permission : denied) {
            noAsk |= activity == null || !activity.shouldShowRequestPermissionRationale(permission);
        }
        String[] deniedPermissions = denied.toArray(new String[0]);
        if (noAsk) {
            request.denyNoAsk(deniedPermissions);
        } else {
            request.deny(deniedPermissions);
        }
    }

    public static void release() {
        pending.clear();
    }
}

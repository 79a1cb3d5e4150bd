/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: checks permissions
 * and asks the system for the missing ones; the answer comes to the callback when the activity
 * hands the request's result on (onRequestPermissionsResult), or at once when all are granted.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {
    static final int REQUEST_CODE = 1025;
    static OnPermissionCallback pending;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        pending = callback;
        activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    /** Hands the system's answer to the waiting callback. */
    public static void onRequestPermissionsResult(String[] names, int[] results) {
        if (pending == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(names[i]);
        }
        OnPermissionCallback callback = pending;
        pending = null;
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
        } else {
            callback.onDenied(denied, false);
        }
    }
}

// Small replacement for the XXPermissions library (com.hjq.permissions).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for XXPermissions (com.hjq.permissions): checks runtime permissions and asks
 * for the missing ones through a PermissionFragment added to the Activity.
 * with(context).permission(...).request(callback) reports at once when everything is granted;
 * otherwise the fragment reports once the system answers.
 */
public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (name != null && !permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before runtime permissions a missing permission cannot be asked for.
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String name : permissions) {
                if (isGranted(context, name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                }
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
            callback.onDenied(denied, true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("XXPermissions needs an Activity to ask for permissions");
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        PermissionFragment.launch(activity, new ArrayList<>(permissions), callback);
    }

    /** True when every given permission is granted to this app. */
    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            int state;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                state = context.checkSelfPermission(name);
            } else {
                state = context.checkPermission(name, Process.myPid(), Process.myUid());
            }
            if (state != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

// Small replacement for the XXPermissions library (com.hjq.permissions).
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XXPermissions' request fragment (com.hjq.permissions): a headless fragment that asks
 * the system for the given permissions when it is created, reports the answer to its callback and
 * then removes itself. Granted ones go to onGranted (with all = nothing was denied), denied ones to
 * onDenied, with never = true when the system would not show a rationale for one of them any more.
 */
public final class PermissionFragment extends Fragment {

    private static final String TAG = "com.hjq.permissions.PermissionFragment";
    private static final String ARG_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1025;

    private OnPermissionCallback callback;
    private boolean requested;

    public PermissionFragment() {
    }

    static void launch(Activity activity, ArrayList<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PERMISSIONS, permissions);
        fragment.setArguments(args);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system after its caller went away: nobody waits for an answer.
            removeSelf();
            return;
        }
        if (!requested) {
            requested = true;
            requestPermissions(askedPermissions().toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        OnPermissionCallback listener = callback;
        callback = null;
        Activity activity = getActivity();
        removeSelf();
        if (listener == null) {
            return;
        }

        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String name : askedPermissions()) {
            if (isGranted(activity, name, permissions, grantResults)) {
                granted.add(name);
            } else {
                denied.add(name);
                if (activity == null || !activity.shouldShowRequestPermissionRationale(name)) {
                    never = true;
                }
            }
        }

        if (!granted.isEmpty()) {
            listener.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            listener.onDenied(denied, never);
        }
    }

    /**
     * The answer given for the permission, or its current state when the answer does not name it
     * (an interrupted request answers with empty arrays).
     */
    private static boolean isGranted(Activity activity, String name, String[] permissions, int[] grantResults) {
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (name.equals(permissions[i])) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        return activity != null && XXPermissions.isGranted(activity, name);
    }

    private List<String> askedPermissions() {
        Bundle args = getArguments();
        List<String> names = args == null ? null : args.getStringArrayList(ARG_PERMISSIONS);
        return names == null ? new ArrayList<String>() : names;
    }

    private void removeSelf() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

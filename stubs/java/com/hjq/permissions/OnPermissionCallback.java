// Small replacement for the XXPermissions library (com.hjq.permissions).
package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' result callback (com.hjq.permissions): onGranted gets the granted
 * permissions and whether all asked ones were granted; onDenied gets the denied ones and whether
 * any of them is denied for good (the system will not ask again).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}

// Small replacement for the Toaster library (com.hjq.toast).
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

/**
 * Small replacement for the Toaster library (com.hjq.toast): shows a system Toast on the main
 * thread, at the gravity given to setGravity. The style is accepted and not used. Null or empty texts are ignored. Before init a toast
 * is dropped with a warning, since there is no context to show it with.
 */
public final class Toaster {

    private static final String TAG = "Toaster";

    private static Application application;
    private static boolean hasGravity;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;
    private static Handler mainHandler;

    private Toaster() {
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void setGravity(int toastGravity, int x, int y) {
        gravity = toastGravity;
        xOffset = x;
        yOffset = y;
        hasGravity = true;
    }

    public static void show(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private static void showToast(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (application == null) {
            Log.w(TAG, "Toaster.init was not called; toast dropped: " + text);
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(application, text, duration);
                if (hasGravity) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}

// Small replacement for the KProgressHUD library (com.kaopiz.kprogresshud).
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small replacement for KProgressHUD (com.kaopiz.kprogresshud): a Dialog holding an indeterminate
 * ProgressBar and a label. The dialog is built on the first show. show and dismiss run on the main
 * thread (posted there when called from another thread). show does nothing for an Activity that is
 * finishing or destroyed; dismiss does nothing when the HUD is not showing.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private static final String TAG = "KProgressHUD";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView labelView;
    private boolean cancellable = true;
    private String label;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
        }
        return this;
    }

    /** Only the spinning style exists, so there is nothing to change. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            updateLabel();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public KProgressHUD show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                if (dialog == null) {
                    dialog = buildDialog();
                }
                if (!dialog.isShowing()) {
                    try {
                        dialog.show();
                    } catch (RuntimeException e) {
                        // For example a BadTokenException when the window is already gone.
                        Log.w(TAG, "could not show the HUD", e);
                    }
                }
            }
        });
        return this;
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (RuntimeException e) {
                        // The window may already be detached when its activity went away.
                        Log.w(TAG, "could not dismiss the HUD", e);
                    }
                }
            }
        });
    }

    private Dialog buildDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(cancellable);
        d.setCanceledOnTouchOutside(false);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setPadding(0, padding / 2, 0, 0);
        layout.addView(labelView);
        updateLabel();

        d.setContentView(layout);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return d;
    }

    private void updateLabel() {
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}

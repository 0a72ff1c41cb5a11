/*
 * Puts one button on the host Activity's content view, and tapping it asks the SDK manager to open
 * the account centre. The constructor builds the button once. show() attaches it on demand, hide()
 * toggles it off, and destroy() detaches it. Because show() re-adds a button that has no parent,
 * the same instance can be shown again after destroy().
 */
package assistant;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.GameSdkManager;

import app.sdkcore.ResourceUtil;

/**
 * Floating button over the game's Activity; a tap opens the account centre.
 */
public class GameAssistant {

    private final Activity activity;
    private final Button button;

    public GameAssistant(Activity activity) {
        this.activity = activity;
        button = new Button(activity);
        button.setText(ResourceUtil.getString(activity, R.string.assistant));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkManager.getInstance().openAccountCentre();
            }
        });
    }

    /**
     * Added to the content view on first show; later calls only make it visible again.
     */
    public void show() {
        // The parent check matters because adding a view that already has a parent throws
        // IllegalStateException.
        if (button.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
        }
        button.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden button also gives up its layout space while
        // staying attached for the next show().
        button.setVisibility(View.GONE);
    }

    public void destroy() {
        // Only an attached button is removed, so destroy() can be called more than once without
        // error.
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
    }
}

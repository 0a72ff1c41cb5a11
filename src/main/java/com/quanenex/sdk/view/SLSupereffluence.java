/*
 * onCreate prepares a full-screen window without a title, inflates the layout and calls
 * bindEmailFormViews, which looks up the three fields and attaches the handlers. The bind button
 * validates the fields in a fixed order and then passes the email and the first password to the
 * task. The back link picks its target from GameSdkManager's login state when tapped, and the
 * system back key is held back.
 */
package com.quanenex.sdk.view;

import login.BindEmailTask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.LoginManager;

import app.sdkcore.AppLinks;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;

/**
 * Bind-email form with an address, a password and its confirmation. It submits through
 * BindEmailTask with LoginManager's shared listener.
 */
public class SLSupereffluence extends Activity {

    /**
     * Set in bindEmailFormViews and read only inside the bind handler, so validation uses the text
     * present at the tap.
     */
    private TextView emailInput, passwordInput, confirmInput;

    private void bindEmailFormViews() {
        TextView tv = findViewById(R.id.cenosite);
        tv.setText(ResourceUtil.getString(this, R.string.heterochronism));

        emailInput = findViewById(R.id.nunhood);
        emailInput.setHint(ResourceUtil.getString(this, R.string.plussage));

        passwordInput = findViewById(R.id.argentol);
        passwordInput.setHint(ResourceUtil.getString(this, R.string.undemonstrably));

        confirmInput = findViewById(R.id.bagasse);
        confirmInput.setHint(ResourceUtil.getString(this, R.string.uralium));

        // Only the two password fields are masked; the email field shows its text.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmInput.setTypeface(Typeface.DEFAULT);
        confirmInput.setTransformationMethod(new PasswordTransformationMethod());

        findViewById(R.id.unstop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Login state is read at tap time, not when the screen opened: a logged-in user
                // goes to SLBridesmaid and anyone else to SLBemaul, and either way this screen
                // finishes.
                if (GameSdkManager.getInstance().isLoggedIn()) {
                    intent = new Intent(SLSupereffluence.this, SLBridesmaid.class);
                } else {
                    intent = new Intent(SLSupereffluence.this, SLBemaul.class);
                }
                SLSupereffluence.this.startActivity(intent);
                SLSupereffluence.this.finish();
            }
        });

        tv = findViewById(R.id.undefrayed);
        tv.setText(ResourceUtil.getString(this, R.string.Visigothic));
        // The support link is hidden with GONE unless GameSdkManager reports contact support is
        // needed; when shown, a tap opens AppLinks.sendFeedback.
        if (!GameSdkManager.getInstance().needsContactSupport()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLinks.sendFeedback(SLSupereffluence.this);
                }
            });
        }

        Button btnBind = findViewById(R.id.revealing);
        btnBind.setText(ResourceUtil.getString(this, R.string.whimmy));
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The if-else chain stops at the first failure. The checks are, in order: blank
                // email, email rejected by isValidEmail, blank password, password and confirmation
                // differ, blank confirmation. The password here is checked for blankness only, not
                // with isValidUsername. For example, password "x" with an empty confirmation stops
                // at the mismatch check.
                if (StringUtils.isBlank(emailInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSupereffluence.this, R.string.vehicularly));
                } else if (!StringUtils.isValidEmail(emailInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSupereffluence.this, R.string.Gor));
                } else if (StringUtils.isBlank(passwordInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSupereffluence.this, R.string.weed));
                } else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSupereffluence.this, R.string.swelchie));
                } else if (StringUtils.isBlank(confirmInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSupereffluence.this, R.string.pleocrystalline));
                } else {
                    // The confirmation is not sent; it serves only the equality check above.
                    BindEmailTask bindTask = new BindEmailTask(SLSupereffluence.this, LoginManager.getInstance().getLoginListener());
                    bindTask.bind(emailInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.coarsen);

        bindEmailFormViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without super.onKeyDown, so default back handling is not
        // started; other keys follow the normal path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

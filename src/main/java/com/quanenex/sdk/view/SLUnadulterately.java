/*
 * Lets the user change a password by typing the old one and then a new one twice. onCreate sets up
 * a full-screen window without a title, inflates the layout and calls bindSetPasswordViews, which
 * masks the fields, labels the title and button and attaches every handler. The send handler
 * validates the input before building the request. A back link routes by the current login state,
 * a support link depends on GameSdkManager, and the system back key is held back.
 */
package com.quanenex.sdk.view;

import login.ChangePassword;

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
 * Change-password form with three masked fields: old password, new password and its confirmation.
 * The first two are submitted through ChangePassword with LoginManager's shared listener.
 */
public class SLUnadulterately extends Activity {

    /**
     * Assigned in bindSetPasswordViews and read only inside the send handler, so they are null
     * until onCreate has run.
     */
    private TextView oldPasswordInput, passwordInput, confirmInput;

    private void bindSetPasswordViews() {
        oldPasswordInput = findViewById(R.id.betted);
        oldPasswordInput.setHint(ResourceUtil.getString(this, R.string.pseudoceryl));
        oldPasswordInput.setTypeface(Typeface.DEFAULT);
        // Each of the three fields uses the DEFAULT typeface and is masked by
        // PasswordTransformationMethod.
        oldPasswordInput.setTransformationMethod(new PasswordTransformationMethod());

        passwordInput = findViewById(R.id.Turnera);
        passwordInput.setHint(ResourceUtil.getString(this, R.string.undemonstrably));
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        confirmInput = findViewById(R.id.critical);
        confirmInput.setHint(ResourceUtil.getString(this, R.string.nondesulphurized));
        confirmInput.setTypeface(Typeface.DEFAULT);
        confirmInput.setTransformationMethod(new PasswordTransformationMethod());

        TextView tv = findViewById(R.id.concatenary);
        // The title and the send button show the same string resource.
        tv.setText(ResourceUtil.getString(this, R.string.astern));

        Button btnSend = findViewById(R.id.sticklike);
        btnSend.setText(ResourceUtil.getString(this, R.string.astern));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: old password blank, new
                // password blank, isValidUsername, exact match with confirmation.
                if (StringUtils.isBlank(oldPasswordInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLUnadulterately.this, R.string.oxytocia));
                } else if (StringUtils.isBlank(passwordInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLUnadulterately.this, R.string.underpainting));
                } else if (!StringUtils.isValidUsername(passwordInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLUnadulterately.this, R.string.snowbell));
                } else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                    // String.equals compares exactly and case-sensitively, so a trailing space
                    // counts: "pass1 " does not match "pass1".
                    Toaster.show(ResourceUtil.getString(SLUnadulterately.this, R.string.swelchie));
                } else if (StringUtils.isBlank(confirmInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLUnadulterately.this, R.string.pleocrystalline));
                } else {
                    // Only the old and new passwords go into the request; the confirmation stays
                    // on this screen.
                    ChangePassword changeTask = new ChangePassword(SLUnadulterately.this, LoginManager.getInstance().getLoginListener());
                    changeTask.changePassword(oldPasswordInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });

        tv = findViewById(R.id.grogshop);
        tv.setText(ResourceUtil.getString(this, R.string.Visigothic));
        // The support link is GONE unless GameSdkManager asks for contact support; when shown, a
        // tap opens AppLinks.sendFeedback.
        if (!GameSdkManager.getInstance().needsContactSupport()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLinks.sendFeedback(SLUnadulterately.this);
                }
            });
        }

        findViewById(R.id.uncasque).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Login state is checked when the link is tapped: logged in leads to SLBridesmaid,
                // otherwise to SLBemaul, and this screen finishes in both cases.
                if (GameSdkManager.getInstance().isLoggedIn()) {
                    intent = new Intent(SLUnadulterately.this, SLBridesmaid.class);
                } else {
                    intent = new Intent(SLUnadulterately.this, SLBemaul.class);
                }
                SLUnadulterately.this.startActivity(intent);
                SLUnadulterately.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stillicidium);

        bindSetPasswordViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without super.onKeyDown keeps the back key from starting default back
        // handling; other keys reach the Activity normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

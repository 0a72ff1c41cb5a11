/*
 * Current-account screen. initViews wires the buttons and then calls refreshBindStatus, which
 * sends the user back to SLBemaul when there is no current account. Otherwise it shows the account
 * name and either the bind button or the change-password button, according to the bind status. The
 * enter button starts a token login that reports to LoginManager's listener, then closes this
 * screen. A dropdown popup anchored on anchorLayout is opened through setExpanded, and its
 * onStatusChanged callback collapses the anchor and refreshes the status; bind, change password
 * and switch account each open another screen and finish this one.
 */
package com.quanenex.sdk.view;

import login.TokenLogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dropdown.DropdownAdapter;
import dropdown.DropdownPopup;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.LoginManager;
import com.quanenex.sdk.model.Account;

import app.sdkcore.AppLinks;
import app.sdkcore.ResourceUtil;

public class SLBridesmaid extends Activity implements DropdownAdapter.Listener {

    private ImageView statusImage;
    private RelativeLayout anchorLayout;
    private Button changePasswordButton;
    private Button bindButton;
    private DropdownPopup dropdownPopup;
    /**
     * Whether the anchor is drawn as open; flipped by anchor clicks and reset to false by
     * onStatusChanged.
     */
    private boolean expanded = false;

    private void initViews() {

        statusImage = findViewById(R.id.urophthisis);

        TextView supportTextView = findViewById(R.id.awakenable);
        supportTextView.setText(ResourceUtil.getString(SLBridesmaid.this, R.string.Visigothic));
        if (!GameSdkManager.getInstance().isAssistantEnabled()) {
            supportTextView.setVisibility(View.GONE);
        } else {
            supportTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLinks.sendFeedback(SLBridesmaid.this);
                }
            });
        }

        Button enterButton = findViewById(R.id.addrest);
        enterButton.setText(ResourceUtil.getString(this, R.string.lettergram));
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes right after starting the login, so the outcome reaches
                // only the listener taken from LoginManager.
                TokenLogin tokenLogin = new TokenLogin(SLBridesmaid.this, LoginManager.getInstance().getLoginListener());
                tokenLogin.loginByToken();
                finish();
            }
        });

        anchorLayout = findViewById(R.id.spiegel);
        anchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });

        bindButton = findViewById(R.id.postillation);
        bindButton.setText(ResourceUtil.getString(this, R.string.heterochronism));
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SLBridesmaid.this, SLSupereffluence.class);
                startActivity(intent);
                finish();
            }
        });

        changePasswordButton = findViewById(R.id.leucaethiop);
        changePasswordButton.setText(ResourceUtil.getString(this, R.string.astern));
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password change is refused with a toast when AccountManager reports the current
                // user id as active; no screen is opened in that case.
                if (AccountManager.getInstance().isActiveUserId(AccountManager.getInstance().getCurrentUserId())) {
                    Toaster.show(ResourceUtil.getString(SLBridesmaid.this, R.string.unfeminize));
                    return;
                }

                Intent intent = new Intent(SLBridesmaid.this, SLUnadulterately.class);
                startActivity(intent);
                finish();
            }
        });
        TextView switchAccountTextView = findViewById(R.id.frontwise);
        switchAccountTextView.setText(ResourceUtil.getString(this, R.string.siliquiform));
        switchAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SLBridesmaid.this, SLBemaul.class);
                startActivity(intent);
                finish();
            }
        });
        TextPaint textPaint = switchAccountTextView.getPaint();
        // Paint.setFlags replaces the whole flag set, leaving the underline flag as the only one
        // set.
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        DropdownAdapter adapter = new DropdownAdapter(this);
        dropdownPopup = new DropdownPopup(this);
        dropdownPopup.setAdapter(adapter);
        dropdownPopup.setListener(this);
        dropdownPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownPopup.setBackgroundDrawable(getDrawable(R.drawable.toplighted));
        // The popup is configured once here and shown only from setExpanded.
        dropdownPopup.update();

        // Runs last because it may finish this activity and redirect when no account is present.
        refreshBindStatus();
    }

    @Override
    public void onStatusChanged(int status) {
        setExpanded(false);
        refreshBindStatus();
    }

    /**
     * Opening swaps the icon, gives the anchor the same background drawable as the popup, and
     * shows the popup 2 pixels higher than directly under the anchor. Closing changes only the
     * icon and the anchor background and makes no call on dropdownPopup.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            statusImage.setImageDrawable(getDrawable(R.drawable.hostile));
            anchorLayout.setBackgroundResource(R.drawable.toplighted);
            dropdownPopup.showAsDropDown(anchorLayout, 0, -2);
        } else {
            statusImage.setImageDrawable(getDrawable(R.drawable.metalanguage));
            anchorLayout.setBackgroundResource(R.drawable.diphaser);
        }

    }

    private void refreshBindStatus() {

        Account loginInfo = AccountManager.getInstance().getCurrentAccount();
        // Without a current account nothing can be shown, so it returns to the chooser and exits
        // early before any view is updated.
        if (loginInfo == null) {
            Intent intent = new Intent(this, SLBemaul.class);
            startActivity(intent);
            finish();
            return;
        }
        int status = loginInfo.getBindStatus();
        String currentUserName = AccountManager.getInstance().getCurrentAccount().getShowName();

        // Status 0 or 1 shows the bind button; any other value, such as 2 or 3, shows change
        // password instead. Exactly one of the two is visible after this switch.
        switch (status) {
            case 0:
            case 1: {

                bindButton.setVisibility(View.VISIBLE);
                changePasswordButton.setVisibility(View.GONE);
                break;
            }

            default: {
                ResourceUtil.getString(SLBridesmaid.this, R.string.panthelism);

                if (status == 2) {
                    AccountManager.getInstance().getCurrentAccount().getEmail();
                }

                bindButton.setVisibility(View.GONE);
                changePasswordButton.setVisibility(View.VISIBLE);

                break;
            }

        }

        // The name is set in every branch, taken from getShowName of the current account.
        TextView userNameTextView = findViewById(R.id.gimbal);
        userNameTextView.setText(currentUserName);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.siderographic);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the Activity's default back-key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}

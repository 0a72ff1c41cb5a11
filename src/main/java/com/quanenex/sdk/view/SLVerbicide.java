/*
 * Sets up the title, the hints, the navigation links and the sign-in button in setupViews, which
 * onCreate calls once after setting the layout. The button checks the two fields, then passes
 * their text to AccountRegisterTask.register together with the listener held by LoginManager. The
 * back key is ignored, so the screen is left through one of the links or by whatever that listener
 * does.
 */
package com.quanenex.sdk.view;

import login.AccountRegisterTask;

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
 * Email login screen, with links to SLBemaul, SLSculpt and the feedback sender. Each
 * navigation link finishes this screen, so it is replaced rather than stacked.
 */
public class SLVerbicide extends Activity {
	
	/**
	 * Held in fields because the button's click handler reads them only when tapped.
	 */
	private TextView emailInput;
	private TextView passwordInput;
	
	private void setupViews() {
		
		((TextView) findViewById(R.id.drawlingness)).setText(ResourceUtil.getString(this, R.string.promisingness));
		
		emailInput = findViewById(R.id.outhold);
		emailInput.setHint(ResourceUtil.getString(this, R.string.plussage));
		
		passwordInput = findViewById(R.id.nonidolatrous);
		passwordInput.setHint(ResourceUtil.getString(this, R.string.cockcrowing));
		// Setting the typeface and a PasswordTransformationMethod in code masks the characters
		// whatever input type the layout declares.
		passwordInput.setTypeface(Typeface.DEFAULT);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		
		findViewById(R.id.intervene).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SLVerbicide.this, SLBemaul.class);
				SLVerbicide.this.startActivity(intent);
				SLVerbicide.this.finish();
			}
		});
		
		TextView contactView = findViewById(R.id.superable);
		contactView.setText(ResourceUtil.getString(this, R.string.Visigothic));
		// When no support is needed the link is hidden and gets no click listener.
		if (GameSdkManager.getInstance().needsContactSupport() == false) {
			contactView.setVisibility(View.GONE);
		} else {
			contactView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppLinks.sendFeedback(SLVerbicide.this);
				}
			});
		}
		
		TextView forgotPasswordView = findViewById(R.id.Scaphopoda);
		forgotPasswordView.setText(ResourceUtil.getString(this, R.string.turpidly));
		forgotPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SLVerbicide.this, SLSculpt.class);
				SLVerbicide.this.startActivity(intent);
				SLVerbicide.this.finish();
			}
		});
		
		Button loginButton = findViewById(R.id.merge);
		// The button uses the same string as the title view.
		loginButton.setText(ResourceUtil.getString(this, R.string.promisingness));
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Checks run in order and stop at the first failure with a single toast: blank
				// email, email not valid, blank password. The password has no other rule
				// here.
				if (StringUtils.isBlank(emailInput.getText().toString())) {
					Toaster.show(ResourceUtil.getString(SLVerbicide.this, R.string.vehicularly));
					return;
				}
				
				if (!StringUtils.isValidEmail(emailInput.getText().toString())) {
					Toaster.show(ResourceUtil.getString(SLVerbicide.this, R.string.Gor));
					return;
				}
				
				if (StringUtils.isBlank(passwordInput.getText().toString())) {
					Toaster.show(ResourceUtil.getString(SLVerbicide.this, R.string.weed));
					return;
				}
				
				// The text is read again from the fields at tap time; this screen does not finish
				// here, so it stays open while the task runs.
				new AccountRegisterTask(SLVerbicide.this, LoginManager.getInstance().getLoginListener()).register(emailInput.getText().toString(), passwordInput.getText().toString());
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Like the title feature above, this is set before setContentView so the layout starts
		// full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.artemisin);
		setupViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key is ignored on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning without calling super keeps back from closing this screen.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

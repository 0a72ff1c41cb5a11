/*
 * Shows a newly issued account's email and password and saves a picture of them to the device
 * gallery. Before Android Q (API 29) it first asks for storage permission if that permission is
 * not yet granted. onCreate reads the two Intent extras into fields, and initView then fills the
 * panel. initView either calls saveScreenshot directly or goes through requestMediaPermission,
 * whose callbacks lead to saveScreenshot or updateStateView. updateStateView reuses the same desc
 * and actionBtn views for every state, so initView must have set them before any callback arrives.
 */
package com.quanenex.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.utils.CryptoUtil;

import app.sdkcore.ImageSaver;
import app.sdkcore.ResourceUtil;

import java.util.List;

/**
 * Full-screen screen that shows the guest email and password passed in its Intent, draws its panel
 * into a bitmap and saves it to the gallery under the current user's id. It closes itself three
 * seconds after a successful save.
 */
public class SLUndigestible extends Activity {
	
	/**
	 * Filled from the Intent in onCreate before initView runs; a missing extra gives null, which
	 * setText shows as empty text.
	 */
	private String email;
	private String password;
    private TextView desc;
    private Button actionBtn;
	
	private void initView() {
		((TextView) findViewById(R.id.killcrop)).setText(email);
		((TextView) findViewById(R.id.pedantesque)).setText(password);
		
		// When no support is needed the mail line is hidden; when it is needed but the config is
		// null, the view keeps its layout text.
		if (GameSdkManager.getInstance().needsContactSupport() == false) {
			findViewById(R.id.Rhabdocarpum).setVisibility(View.GONE);
		} else {
			GameConfig config = GameSdkManager.getInstance().getConfig();
			if (config != null) {
				((TextView) findViewById(R.id.Rhabdocarpum)).setText(config.getSupportMail());
			}
		}

        // Held in fields because updateStateView changes them later, from permission callbacks and
        // from the posted capture.
        desc = findViewById(R.id.amok);
        desc.setText(ResourceUtil.getString(SLUndigestible.this, R.string.lubricative));
        actionBtn = findViewById(R.id.paleoethnic);
        actionBtn.setText(android.R.string.ok);
        // Below API 29, writing to shared storage needs WRITE_EXTERNAL_STORAGE, so the save waits
        // for the request result; from Q on, or once granted, it saves at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestMediaPermission();
        } else {
            saveScreenshot(true);
        }
	}

    //保存截图到相册
    private void saveScreenshot(boolean trigger) {
        // Posting to the panel's queue defers the capture until after layout, so getWidth and
        // getHeight are normally measured by then.
        findViewById(R.id.pneumonectomy).post(new Runnable() {
            @Override
            public void run() {
                LinearLayout dialogView = findViewById(R.id.pneumonectomy);
                int width = dialogView.getWidth();
                int height = dialogView.getHeight();
                // A zero size would make createBitmap throw, so the screen size is used instead,
                // e.g. 1080 by 2340 on such a display.
                if (width <= 0 || height <= 0) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    width = dm.widthPixels;
                    height = dm.heightPixels;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Only the panel and its children are drawn into the bitmap, not the window behind
                // it.
                dialogView.draw(canvas);

                // The name is the current user id plus a fixed suffix, so every save for the same
                // user asks for the same file name.
                String fileName = AccountManager.getInstance().getCurrentUserId() + CryptoUtil.decryptString("j.gp");
                ImageSaver.saveImage(SLUndigestible.this, bitmap, fileName);

                // Every call in this class passes true, so reaching this point always switches the
                // view to the saved state.
                if (trigger) {
                    updateStateView(1);
                }
            }
        });
    }

    private void setButtonBackground(Button btn, int resId) {
        Drawable drawable = getDrawable(resId);
        btn.setBackground(drawable);
    }
	
	// 1: saved, 0: permission denied (can retry), -1: permission permanently denied
	private void updateStateView(int state) {
		// Values other than 1, 0 and -1 leave both views unchanged.
		switch (state) {
		    case 1:
		    	// The button is hidden and back is ignored, so the delayed finish is the way this
		    	// state ends.
		    	desc.setVisibility(View.VISIBLE);
		    	actionBtn.setVisibility(View.GONE);
		    	desc.setText(ResourceUtil.getString(SLUndigestible.this, R.string.lubricative));
			    setTextColorRes(desc, R.color.histoplasmosis);
	        	
		    	GameSdkManager.getInstance().postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	SLUndigestible.this.finish();
		            }
		        }, 3000L);
			    break;
		    // Each entry sets a new click listener, which replaces the previous one, so repeated
		    // denials don't stack handlers; a tap reruns the request, and its callback lands back
		    // here or in saveScreenshot.
		    case 0:
		    	desc.setVisibility(View.VISIBLE);
		    	actionBtn.setVisibility(View.VISIBLE);
		    	desc.setText(ResourceUtil.getString(SLUndigestible.this, R.string.fascinate));
		        setTextColorRes(desc, R.color.caroome);
		    	actionBtn.setText(ResourceUtil.getString(SLUndigestible.this, R.string.adiagnostic));
                setButtonBackground(actionBtn, R.drawable.literaily);
		    	actionBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						requestMediaPermission();
					}
				});
		    	break;
		    // On this path the button only closes the screen, so no picture is saved.
		    case -1:
		    	desc.setVisibility(View.VISIBLE);
		    	actionBtn.setVisibility(View.VISIBLE);
		    	desc.setText(ResourceUtil.getString(SLUndigestible.this, R.string.mounter));
		    	setTextColorRes(desc, R.color.megalithic);
		    	actionBtn.setText(ResourceUtil.getString(SLUndigestible.this, R.string.floodgate));
                setButtonBackground(actionBtn, R.drawable.taskit);
		    	actionBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						SLUndigestible.this.finish();
					}
				});
		    	break;
		}
	}
    private void setTextColorRes(TextView textView, int resId) {
        // Context.getColor exists from API 23; older versions use the Resources call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(getColor(resId));
        } else {
            textView.setTextColor(getResources().getColor(resId));
        }
    }

    private void requestMediaPermission() {
        XXPermissions.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // onGranted can report a partial grant, so the list is checked for the storage
                // permission itself.
                if (all || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveScreenshot(true);
                } else {
                    updateStateView(0);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // never means the user chose not to be asked again; otherwise the view changes
                // only when the storage permission is among the denied ones.
                if (never) {
                    updateStateView(-1);
                } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    updateStateView(0);
                }
            }
        });
    }

	@Override
	public void finish() {
		super.finish();
		// Runs right after super.finish so that this close uses no enter animation (0) and
		// R.anim.left_bottom_out as the exit.
		overridePendingTransition(0, R.anim.left_bottom_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ungentlemanize);
		
		// The extra keys are stored encoded and decoded at runtime; the sender must put the values
		// under the same decoded keys.
		email = getIntent().getStringExtra(CryptoUtil.decryptString("meial"));
		password = getIntent().getStringExtra(CryptoUtil.decryptString("apssowdr"));
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key is ignored on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning without calling super skips the Activity's default back handling, so the
			// key does not close this screen.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

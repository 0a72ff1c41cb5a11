/*
 * Lists the payment channels from the SDK config as tappable images, each loaded from a remote
 * address built from its channel id. Tapping an image passes that id to
 * GooglePayManager.onPayRequest and closes the list. onCreate finishes at once when there are no
 * channels. Otherwise it sets up the shared image loader and builds one table row per id. Each id
 * is stored as its ImageView's view id, and the click handler reads it back from there.
 */
package com.quanenex.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.GooglePayManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.utils.CryptoUtil;

import app.sdkcore.ResourceUtil;

public class SLUnrevealingly extends Activity {
	
	private void initImageLoader() {
		
		// ImageLoader is a process-wide singleton; when it is already set up, this placeholder and
		// memory-cache setting are not applied.
		if (ImageLoader.getInstance().isInited() == false) {
			
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.clubhaul) // resource or drawable
							.cacheInMemory(true) // default is false
							.build())
					.build());
		}
	}
	
	private void initImages(int[] fuQianArr) {
		((TextView) findViewById(R.id.jugulate)).setText(ResourceUtil.getString(SLUnrevealingly.this, R.string.ichthyopsid));
		
		findViewById(R.id.thomsenolite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SLUnrevealingly.this.finish();
			}
		});
		
		TableLayout container = findViewById(R.id.undrunken);
		if (fuQianArr != null && fuQianArr.length > 0) {
			for (int payChannelId : fuQianArr) {
				TableRow tableRow = new TableRow(SLUnrevealingly.this);
				TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
				// Converts dp using the activity held by GameSdkManager, not this screen, so that
				// field must be set before this screen opens.
				rowParams.bottomMargin = ResourceUtil.dpToPx(GameSdkManager.getInstance().activity, 8);
				tableRow.setLayoutParams(rowParams);
				container.addView(tableRow);
				
				ImageView image = new ImageView(SLUnrevealingly.this);
				// Storing the channel id as the view id lets the one kind of click handler recover
				// it through view.getId().
				image.setId(payChannelId);
				
				TableRow.LayoutParams imageParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageParams.leftMargin = ResourceUtil.dpToPx(GameSdkManager.getInstance().activity, 15);
				image.setLayoutParams(imageParams);
				imageParams.width = ResourceUtil.dpToPx(GameSdkManager.getInstance().activity, 235);
				imageParams.height = ResourceUtil.dpToPx(GameSdkManager.getInstance().activity, 60);
				// The same params object now carries the fixed 235 by 60 dp size, and setting it
				// again applies that size.
				image.setLayoutParams(imageParams);
				// The URL is a decoded prefix, then the id, then a decoded suffix; for id 3 it is
				// the prefix, then "3", then the suffix.
				ImageLoader.getInstance().displayImage(CryptoUtil.decryptString("thpt:s//poneu.jpyoagemc.mos/atit/coggoel/2") + payChannelId + CryptoUtil.decryptString("p.gn"), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GooglePayManager.getInstance().onPayRequest(view.getId());
						// The list is closed as soon as a channel has been handed to the pay
						// manager.
						SLUnrevealingly.this.finish();
					}
				});
				
				tableRow.addView(image);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// getConfig() is used without a null check, so the config must be loaded before this
		// screen starts.
		int[] fuQianArr = GameSdkManager.getInstance().getConfig().getFuQianList();
		
		if (fuQianArr == null || fuQianArr.length <= 0) {
			// Finishing before setContentView means nothing is shown when the list is empty.
			finish();
		} else {
			setContentView(R.layout.flamen);
			initImageLoader();
			initImages(fuQianArr);
		}
	}
	
}

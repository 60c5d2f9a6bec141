/*
 * Shows one entry of AppState.frameItems, chosen by the "position" intent extra: its name, its
 * icon loaded with Glide, and a button that opens its Play Store page. When ads are allowed it
 * also loads a banner and offers an animated ad button. That button appears once the shared
 * interstitial in MainApplication has loaded, and tapping it plays a blast animation and shows the
 * interstitial. canShowAd and the interstitial listeners together decide when the button comes
 * back. The screen is built only when AppState.restartIfNoPermission returns true.
 */
package com.bellelin.catface;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.share.AppState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class DrawMoreSubActivity extends AppCompatActivity implements
		View.OnClickListener {

	private ImageView appIcon;
	private ImageView adImageView;
	private ImageView blastImage;
	private TextView appNameText;
	private ImageButton getInPlayButton;
	private ImageView backButton;
	private TextView menuTitleText;
	private AdView adView;
	private Boolean adRequested = false;
	/**
	 * False while an interstitial started from the ad button is pending or open. onResume checks
	 * it before offering the button again.
	 */
	Boolean canShowAd = true;

	/**
	 * Index into AppState.frameItems; it stays 0 when the extra is absent.
	 */
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this returns false, no layout is inflated, and the view fields stay null with no
		// listeners attached.
		if (AppState.restartIfNoPermission(this)) {
			setContentView(R.layout.draw_more_sub);
			initViews();
			setClickListeners();
			setupDetails();

			if (AppState.shouldShowAds(this)) {
				AdHelper.loadBannerAd(this,adView);
				setupAdButton();

			}

		}
	}

	private void initViews() {
		appIcon = (ImageView) findViewById(R.id.iv_appicon);
		adImageView = (ImageView) findViewById(R.id.iv_more_app);
		blastImage = (ImageView) findViewById(R.id.iv_blast);
		appNameText = (TextView) findViewById(R.id.tv_appname);
		getInPlayButton = (ImageButton) findViewById(R.id.ibtn_getinplay);
		menuTitleText = (TextView) findViewById(R.id.tv_menu_titleDrawMore);
		backButton = (ImageView) findViewById(R.id.ivBack);
		adView = (AdView) findViewById(R.id.adView);
		// The back image finishes the activity directly, just as onBackPressed does.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setClickListeners() {
		adImageView.setOnClickListener(this);
		getInPlayButton.setOnClickListener(this);
	}

	private void setupDetails() {

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		ViewGroup.LayoutParams newParams = getInPlayButton.getLayoutParams();


		// The button width is screen width / 1.5 and its height keeps a 250:646 ratio. For a 1080
		// px wide screen, buttonWidth is 720 and buttonHeight is 720*250/646 ≈ 278.6, so the button
		// becomes 720 wide by 278 high.
		double buttonWidth = width/1.5;
		double buttonHeight = (250*buttonWidth)/646;
		newParams.height = (int) buttonHeight;//new image height
		newParams.width = (int) buttonWidth;//new image width
		getInPlayButton.setLayoutParams(newParams);
		Log.e("width","width"+buttonWidth+"//"+buttonHeight);


		Intent openIntent = getIntent();
		if (openIntent != null) {

			position = openIntent.getIntExtra("position", 0);
		}
		// Reads the entry at position, so frameItems must already hold that index when this screen
		// opens.
		appNameText.setText(AppState.frameItems.get(position).getName());
		Glide
				.with(getApplicationContext())
				.load(AppState.frameItems.get(position).getIcon())
				.into(appIcon);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {

			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interstitial outlives this screen; its listener must not keep updating these views.
		if (MainApplication.getInstance().interstitialAd != null) {
			MainApplication.getInstance().interstitialAd.setAdListener(null);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == getInPlayButton) {
			// Tries the market: scheme first. If no app handles it, ActivityNotFoundException
			// falls back to the Play Store web page for the same package id.
			try {
			Log.e("url","url"+"market://details?id=" + AppState.frameItems.get(position).getPackageName());
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ AppState.frameItems.get(position).getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ AppState.frameItems.get(position).getPackageName())));
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}



	@Override
	public void onResume() {
		super.onResume();
		// When no restart is pending and the ad button may be offered, showAd checks the
		// interstitial; otherwise the ad button is hidden.
		if (!AppState.isRestartRequired) {
			AppState.isRestartRequired = false;
			if (AppState.shouldShowAds(this) && canShowAd) {

				this.showAd();

			}

		} else {
			adImageView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * If the shared interstitial is loaded, the ad button becomes visible at once. If it is not,
	 * the ad is rebuilt through setupInterstitialAd and a listener shows the button when loading
	 * succeeds. On a failed load the listener hides the button and calls showAd again, which
	 * rebuilds the ad and retries. Nothing happens when interstitialAd is null, and exceptions are
	 * only printed.
	 */
	private void showAd() {
		try {
			if (MainApplication.getInstance().interstitialAd != null) {

				if (MainApplication.getInstance().interstitialAd.isLoaded()) {
					Log.e("if","if");
					adImageView.setVisibility(View.VISIBLE);

				} else {
					MainApplication.getInstance().interstitialAd
							.setAdListener(null);
					MainApplication.getInstance().interstitialAd = null;
					MainApplication.getInstance().adRequest = null;
					MainApplication.getInstance().setupInterstitialAd();

					// Relies on setupInterstitialAd having assigned a new interstitialAd to attach
					// this listener to.
					MainApplication
							.getInstance()
							.interstitialAd
							.setAdListener(new AdListener() {

								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									Log.e("load","load");
									adImageView
											.setVisibility(View.VISIBLE);

								}

								@Override
								public void onAdFailedToLoad(int errorCode) {
									super.onAdFailedToLoad(errorCode);
									Log.e("fail","fail");
									adImageView.setVisibility(View.GONE);
									showAd();

								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The button starts hidden, with a frame animation running as its background; showAd decides
	 * when it becomes visible.
	 */
	private void setupAdButton() {
		adImageView.setVisibility(View.GONE);
		adImageView.setBackgroundResource(R.drawable.animation_list_filling);
		AnimationDrawable animation = (AnimationDrawable) adImageView
				.getBackground();
		
		animation.start();
		showAd();
		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks re-showing until the ad closes. onAdClosed sets it back to true, and only
				// that callback calls showAd again; an ad that fails or cannot be shown sets it back
				// too, so a later resume offers the button again.
				canShowAd = false;
				adImageView.setVisibility(View.GONE);
				blastImage.setVisibility(View.VISIBLE);

				AnimationDrawable blastAnim = ((AnimationDrawable) blastImage
						.getBackground());
				blastAnim.start();
				// True means an ad is being shown, so the views are restored from the listener
				// below. False restores the views and canShowAd at once.
				if (MainApplication.getInstance().showInterstitial()) {

					MainApplication
							.getInstance()
							.interstitialAd
							.setAdListener(new AdListener() {

								@Override
								public void onAdClosed() {
									super.onAdClosed();
									Log.e("ad cloced","ad closed");
									blastImage.setVisibility(View.GONE);
									adImageView.setVisibility(View.GONE);
									canShowAd = true;
									showAd();
								}

								@Override
								public void onAdFailedToLoad(int errorCode) {
									super.onAdFailedToLoad(errorCode);
									Log.e("fail","fail");
									blastImage.setVisibility(View.GONE);
									adImageView.setVisibility(View.GONE);
									canShowAd = true;
								}

								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									Log.e("loaded","loaded");
									// Keeps the button blocked while the loaded ad is on screen;
									// only onAdClosed or a failure sets it back to true.
									canShowAd = false;

									blastImage.setVisibility(View.GONE);
									adImageView.setVisibility(View.GONE);
								}
							});
				} else {
					Log.e("else","else");
					blastImage.setVisibility(View.GONE);
					adImageView.setVisibility(View.GONE);
					canShowAd = true;
				}
			}
		});

	}




}

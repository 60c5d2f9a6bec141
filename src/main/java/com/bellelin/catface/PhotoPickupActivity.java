/*
 * Runs the photo-pick screen. Setup runs only after an AppState permission check passes; it then
 * titles the toolbar, puts a PhotoPickupFragment in the frame container, loads a banner ad and
 * creates a billing processor. A remove-ads icon opens a confirm dialog that starts an in-app
 * purchase. The billing processor's result comes back through onActivityResult, and a successful
 * purchase reaches onProductPurchased, which stores the "is_ads_removed" preference and hides the
 * banner. Static fields expose the icon, an ads flag and the current instance to other code, and
 * leaving the screen clears AppState.savedNames.
 */
package com.bellelin.catface;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.fragments.PhotoPickupFragment;
import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.PrefsHelper;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PhotoPickupActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {


    private ImageView closeButton;
    private TextView titleView;
    private FrameLayout fragmentContainer;
    /**
     * Static, so other classes can reach the icon; initViews reassigns it, so it always points at
     * the icon of the most recently created screen.
     */
    public static ImageView removeAdsView;
    private AdView adView;
    BillingProcessor billingProcessor;
    private FirebaseAnalytics firebaseAnalytics;
    String adProductKey = "";
    String licenseKey = "";
    private static final String TAG = PhotoPickupActivity.class.getSimpleName();
    public static Boolean adsEnabled = true;
    ProgressDialog progressDialog;
    /**
     * Set in both onCreate and initViews to the activity being created, so it refers to the latest
     * instance.
     */
    public static PhotoPickupActivity instance;
    Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup is inside this branch; when restartIfNoStoragePermission returns false, no
        // layout is set and the view, billing and analytics fields stay null.
        if (AppState.restartIfNoStoragePermission(this)) {
            setContentView(R.layout.activity_photo_pickup);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            setupToolbar();
            instance = this;
            initViews();
            addFragments();

            // This activity is passed as the IBillingHandler, so purchase results and billing
            // events arrive in the callback methods at the end of this class.
            billingProcessor = new BillingProcessor(PhotoPickupActivity.this, licenseKey, this);

            billingProcessor.initialize();


            // The product key read here is the id that showRemoveAdsDialog passes to purchase.
            adProductKey = getString(R.string.ads_product_key);
            licenseKey = getString(R.string.licenseKey);

            AdHelper.loadBannerAd(this, adView);


            // When ads are shown, the icon shakes once (repeat count 0) to draw attention;
            // otherwise it is removed from the layout.
            if (AppState.shouldShowAds(PhotoPickupActivity.this)) {
                removeAdsView.setVisibility(View.VISIBLE);
                shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
                shakeAnimation.setRepeatCount(0);
                removeAdsView.startAnimation(shakeAnimation);
            } else {
                removeAdsView.setVisibility(View.GONE);
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        titleView = (TextView) toolbar.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.Photo));
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every return to the screen, so once ads are turned off both the icon
        // and the banner disappear without recreating the activity.
        if (AppState.shouldShowAds(PhotoPickupActivity.this)) {
            AdHelper.loadBannerAd(this, adView);
        } else {
            removeAdsView.setVisibility(View.GONE);
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

        if (!AppState.isRestartRequired) {
            AppState.isRestartRequired = false;
        }
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        fragmentContainer = (FrameLayout) findViewById(R.id.simpleFrameLayout);
        instance = this;


        removeAdsView = (ImageView) findViewById(R.id.iv_remove_Ads);
        adView = (AdView) findViewById(R.id.adView);

        removeAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                showRemoveAdsDialog();

            }
        });
    }


    /**
     * Each showFragment call replaces whatever the container holds, so after both calls the
     * container shows the second instance.
     */
    private void addFragments() {
        showFragment(PhotoPickupFragment.newInstance());
        showFragment(PhotoPickupFragment.newInstance());
    }

    /**
     * Because replace is used, the container holds at most one fragment; commit schedules the
     * change rather than running it at once.
     */
    private void showFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.simpleFrameLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }


    /**
     * Takes a View so it matches a click-handler signature; it routes through onBackPressed so the
     * same exit animation and cleanup apply.
     */
    public void onCloseFace(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the left-in/right-out slide replaces the default exit
        // transition; clearing savedNames afterwards means the next visit starts with an empty
        // list.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
        AppState.savedNames.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared restart flag when the screen is destroyed.
        AppState.isRestartRequired = false;
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    /**
     * With a billing processor, shows a dialog that can't be dismissed by tapping outside; "yes"
     * starts the purchase flow for adProductKey. Without one, any leftover progress dialog is
     * closed and a generic error alert is shown instead.
     */
    private void showRemoveAdsDialog() {

        if (billingProcessor != null) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

            alertDialog.setTitle(R.string.app_name).setMessage(getString(R.string.remove_ad_msg))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            progressDialog = ProgressDialog.show(PhotoPickupActivity.this, "Please wait", "", true);

                            billingProcessor.purchase(PhotoPickupActivity.this, adProductKey, "");
                            progressDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    })
                    .setCancelable(false);
            android.app.AlertDialog dialog = alertDialog.create();


            dialog.show();
        } else {
            Log.e("TAG", "onClick: billPr == null");
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppState.showAlert(PhotoPickupActivity.this, getString(R.string.app_name), getString(R.string.something_wrong));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The billing processor sees the result first; only results it does not claim are passed
        // to super again. When there is no processor, only the first super call runs.
        if (billingProcessor != null) {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void hideAdView() {
        findViewById(R.id.adView).setVisibility(View.GONE);
    }


    /**
     * Closes the progress dialog if it is still up, then saves "is_ads_removed" as true so the
     * choice persists across launches. It hides the banner at once and tells the user.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e("onProductPurchased","Purchased");

        PrefsHelper.putBoolean(PhotoPickupActivity.this, "is_ads_removed", true);

        hideAdView();
        AppState.showAlert(PhotoPickupActivity.this, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    /**
     * Billing errors, restored history and initialization trigger no visible response on this
     * screen.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingInitialized() {

    }
}

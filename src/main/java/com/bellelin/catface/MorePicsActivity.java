/*
 * Shows a list of other apps, each row with an icon, name and short description, fetched on a
 * background task or, with no network, rebuilt from the JSON copy saved in preferences after the
 * last fully read fetch. Both paths parse the reply's "data" array into inflated row views and
 * append one ImageItem per row to AppState.frameItems. They hide the row whose package name equals
 * this app's own, and open DrawMoreSubActivity with the tapped row's index. The screen also offers
 * ad removal: while ads are shown, a banner loads and a shaking button opens a purchase dialog
 * backed by the billing processor. A completed purchase stores the "is_ads_removed" preference and
 * hides the ad views on screen.
 */
package com.bellelin.catface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.model.ImageItem;
import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.NetworkUtils;
import com.bellelin.catface.share.PrefsHelper;
import com.bellelin.catface.i.WebService;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePicsActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * Created in onCreate; showRemoveAdsDialog tests it for null, which holds when the setup in
     * onCreate was skipped.
     */
    BillingProcessor billingProcessor;
    /**
     * Shared by the purchase dialog handlers and onProductPurchased, each of which dismisses it
     * only if it is still showing.
     */
    ProgressDialog purchaseDialog;
    Animation shakeAnimation;
    private LinearLayout appListLayout;
    private ImageView backButton;
    private ProgressDialog loadingDialog;
    private boolean isVisible;
    private FirebaseAnalytics firebaseAnalytics;
    private AdView adView;
    /**
     * Static reference to the most recently created instance, set in onCreate before it is handed
     * to AdHelper.
     */
    public static MorePicsActivity instance;
    /**
     * Static so hideAds and other code can reach the button; assigned in onCreate.
     */
    public static ImageView removeAdsButton;
    /**
     * Set to true each time a row is tapped, just before DrawMoreSubActivity is started.
     */
    public static Boolean shouldReload = true;
    /**
     * Product id passed to the purchase call; it holds the string resource value from onCreate
     * onward.
     */
    String adProductKey = "";
    String licenseKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // All setup runs only when AppState.restartIfNoPermission returns true; otherwise no
        // layout is set and no listeners exist.
        if (AppState.restartIfNoPermission(MorePicsActivity.this)) {
            setContentView(R.layout.activity_more_pics);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Stored before loadBannerAd below, which receives it.
            instance = this;
            appListLayout = (LinearLayout) findViewById(R.id.ll_app_view);
           backButton = (ImageView) findViewById(R.id.iv_back_more_pics);
            removeAdsButton = (ImageView) findViewById(R.id.iv_remove_Ads);
            adView = (AdView) findViewById(R.id.adView);
            billingProcessor = new BillingProcessor(MorePicsActivity.this, licenseKey, this);
            // Billing callbacks arrive on this activity through the IBillingHandler methods at the
            // end of the class.
            billingProcessor.initialize();
            adProductKey = getString(R.string.ads_product_key);
            licenseKey = getString(R.string.licenseKey);

            if (AppState.shouldShowAds(MorePicsActivity.this)) {
                AdHelper.loadBannerAd(instance, adView);
                removeAdsButton.setVisibility(View.VISIBLE);

                // The shake plays once, since the repeat count is set to zero before it starts.
                shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);

                shakeAnimation.setRepeatCount(0);

                removeAdsButton.startAnimation(shakeAnimation);

            } else {
                removeAdsButton.setVisibility(View.GONE);

            }


            // The click handler tells these two views apart by reference, so they must be
            // registered with this activity.
            backButton.setOnClickListener(this);
            removeAdsButton.setOnClickListener(this);

            // Online, the task fetches, draws and caches the list; offline, the cached copy is
            // drawn without any fetch.
            if (NetworkUtils.isNetworkAvailable(this)) {
                new LoadMoreAppsTask().execute();
            } else {
                populateMoreApps();
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the stored fields, so any other view passed in is ignored.
        if (v == backButton) {
            onBackPressed();
        } else if (v == removeAdsButton) {
            showRemoveAdsDialog();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A loading dialog still showing from the fetch is closed when the activity leaves the
        // foreground.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Rebuilds the list from the JSON saved under "offline_morepics_api" by the last fetch that
     * was read to its end.
     */
    private void populateMoreApps() {

        String offlineJson = PrefsHelper.getString(MorePicsActivity.this, "offline_morepics_api");

        Log.e("TAG", "offline_morepics :" + offlineJson);

        // When the stored copy is the empty string, a non-cancelable alert appears and its only
        // button finishes the activity.
        if (PrefsHelper.getString(MorePicsActivity.this, "offline_morepics_api").equals("")) {


            {
                new android.support.v7.app.AlertDialog.Builder(MorePicsActivity.this).setTitle("Alert!").setMessage("Check Internet Connection and try again.").
                        setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    } // End of onClick(
                }).setIcon(android.R.drawable.ic_dialog_alert).show();

            }

        } else {

            // A JSONException ends the loop silently, leaving any rows already added on screen.
            try {
                JSONObject jsonObject = new JSONObject(offlineJson);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Old rows are removed first, so repeated calls do not stack duplicate rows in the
                // layout.
                appListLayout.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.e("JsonArray", "" + jsonArray.get(i));

                    JSONObject row_object = jsonArray.getJSONObject(i);
                    Log.e("row_object", "" + row_object);
                    String icon = row_object.getString("icon");
                    Log.e("TAG", "icon :" + row_object.getString("icon"));

                    String packageName = row_object.getString("package_name");

                    View appRowView = getLayoutInflater().inflate(R.layout.more_app_rowview, null);


                    final ProgressBar progressBar = (ProgressBar) appRowView.findViewById(R.id.progressBar);

                    final ImageView appIcon = (ImageView) appRowView.findViewById(R.id.app_image);
                    TextView appName = (TextView) appRowView.findViewById(R.id.app_name);
                    TextView appDescription = (TextView) appRowView.findViewById(R.id.tv_decription);

                    // The icon is square with a side of 18% of the screen width; with
                    // AppState.screenWidth at 1080 that is (int) 194.4 = 194 px.
                    appIcon.getLayoutParams().height = (int) (AppState.screenWidth * 0.18);
                    appIcon.getLayoutParams().width = (int) (AppState.screenWidth * 0.18);


                    ImageItem imageItem = new ImageItem();
                    imageItem.setIcon(icon);
                    imageItem.setName(row_object.getString("name"));
                    imageItem.setPackageName(packageName);


                    // Every row, the hidden one included, is appended in order, so when frameItems
                    // was empty beforehand row index i equals the item's list index.
                    AppState.frameItems.add(imageItem);
                    appRowView.setId(i);

                    // The row for this app is hidden but still added to the layout and to
                    // frameItems, which keeps later indices aligned.
                    if (getApplicationContext().getPackageName().equals(packageName)) {
                        appRowView.setVisibility(View.GONE);
                    } else {
                        // NetworkPolicy.OFFLINE makes Picasso skip the network; on failure onError
                        // does nothing and the progress bar stays visible.
                        Picasso.with(MorePicsActivity.this).load(icon).networkPolicy(NetworkPolicy.OFFLINE)


                                .into(appIcon, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });


                        appName.setText(row_object.getString("name"));
                        appDescription.setText(row_object.getString("short_description"));

                        // The index is copied into a final local so the anonymous click listener
                        // can capture it.
                        final int position = i;
                        appRowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shouldReload = true;
                                Intent intent = new Intent(MorePicsActivity.this, DrawMoreSubActivity.class);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            }
                        });
                    }
                    appListLayout.addView(appRowView);
                }
            } catch (JSONException je) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the default back handling so the activity ends.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!AppState.isRestartRequired) {
            AppState.isRestartRequired = false;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isVisible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Fetches the list off the UI thread, then builds the rows and saves the reply on the UI
     * thread in onPostExecute.
     */
    public class LoadMoreAppsTask
            extends AsyncTask<String, Void, Void> {
        /**
         * Written by doInBackground and read by onPostExecute; it stays null when the fetch
         * throws.
         */
        String jsonResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so it closes only through onPostExecute or onPause.
            loadingDialog = ProgressDialog.show(MorePicsActivity.this, "",
                    "Loading...", false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Any failure is only printed, leaving jsonResponse null, which onPostExecute handles
            // as no reply.
            try {
                String url = "http://admin.app-host.example/art_work/api/moreApp/10".replaceAll(" ", "%20");
                jsonResponse = WebService.fetchUrl(new URL(url));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Dismissed before parsing so every outcome below, fallback included, closes it.
            loadingDialog.dismiss();
            JSONObject jsonObject;
            try {
                Log.e("Tag", "" + jsonResponse);
                // A null or empty reply goes straight to the cached copy instead of being parsed.
                if (jsonResponse != null && !jsonResponse.equals("")) {

                    jsonObject = new JSONObject(jsonResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Rows are built the same way as in populateMoreApps, differing only in how
                    // the icon is loaded.
                    appListLayout.removeAllViews();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.e("JsonArray", "" + jsonArray.get(i));

                        JSONObject row_object = jsonArray.getJSONObject(i);
                        Log.e("row_object", "" + row_object);
                        String icon = row_object.getString("icon");
                        Log.e("TAG", "icon :" + row_object.getString("icon"));

                        String packageName = row_object.getString("package_name");

                        View appRowView = getLayoutInflater().inflate(R.layout.more_app_rowview, null);


                        final ProgressBar progressBar = (ProgressBar) appRowView.findViewById(R.id.progressBar);

                        final ImageView appIcon = (ImageView) appRowView.findViewById(R.id.app_image);
                        TextView appName = (TextView) appRowView.findViewById(R.id.app_name);
                        TextView appDescription = (TextView) appRowView.findViewById(R.id.tv_decription);

                        appIcon.getLayoutParams().height = (int) (AppState.screenWidth * 0.18);
                        appIcon.getLayoutParams().width = (int) (AppState.screenWidth * 0.18);


                        ImageItem imageItem = new ImageItem();
                        imageItem.setIcon(icon);
                        imageItem.setName(row_object.getString("name"));
                        imageItem.setPackageName(packageName);


                        AppState.frameItems.add(imageItem);
                        appRowView.setId(i);

                        if (getApplicationContext().getPackageName().equals(packageName)) {
                            appRowView.setVisibility(View.GONE);
                        } else {
                            // No network policy is set here, unlike the offline path, which limits
                            // Picasso to its cache.
                            Picasso.with(MorePicsActivity.this).load(icon)


                                    .into(appIcon, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });


                            appName.setText(row_object.getString("name"));
                            appDescription.setText(row_object.getString("short_description"));

                            // Captured per row so each listener sends its own index as the
                            // "position" extra.
                            final int position = i;
                            appRowView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shouldReload = true;
                                    Intent intent = new Intent(MorePicsActivity.this, DrawMoreSubActivity.class);
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                }
                            });
                        }
                        appListLayout.addView(appRowView);
                    }
                    // Kept for offline use only once every row has been read.
                    PrefsHelper.putString(MorePicsActivity.this, "offline_morepics_api", jsonResponse);

                } else {
                    // An empty or missing reply falls back to the saved copy, or to the alert when
                    // none was saved.
                    populateMoreApps();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A reply that cannot be read is treated like no reply: the offline copy is shown.
                AppState.frameItems.clear();
                populateMoreApps();
            }


        }
    }

    /**
     * Asks for confirmation before starting the purchase; if billingProcessor is null, a generic
     * error alert appears instead.
     */
    private void showRemoveAdsDialog() {
        if (billingProcessor != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.app_name).setMessage(getString(R.string.remove_ad_msg))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {


                            purchaseDialog = ProgressDialog.show(MorePicsActivity.this, "Please wait", "", true);
                            // The outcome of the purchase flow returns through onActivityResult
                            // and then onProductPurchased.
                            billingProcessor.purchase(MorePicsActivity.this, adProductKey, "");
                            purchaseDialog.dismiss();

                        }
                    })
                    .setNegativeButton(getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                // Declining closes this dialog and any purchase progress dialog
                                // that is still showing.
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();

                                    if (purchaseDialog != null && purchaseDialog.isShowing()) {
                                        purchaseDialog.dismiss();
                                    }

                                }
                            }).setCancelable(false);
            builder.create().show();
        } else {


            Log.e("TAG", "onClick: billPr == null");

            // Any purchase progress dialog left showing is closed before the error alert appears.
            if (purchaseDialog != null && purchaseDialog.isShowing()) {
                purchaseDialog.dismiss();
            }

            AppState.showAlert(MorePicsActivity.this, getString(R.string.app_name),
                    getString(R.string.something_wrong));
        }
    }

    /**
     * Passes results to the billing library; results that handleActivityResult does not claim go
     * to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The banner is looked up again by its id rather than through the adView field.
     */
    private void hideAds() {
        removeAdsButton.setVisibility(View.GONE);
        findViewById(R.id.adView).setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Runs after a successful purchase: it stores the ad-free flag, hides the button and banner,
     * then confirms with an alert.
     */
    @Override
    public void onProductPurchased(String s, TransactionDetails details) {
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }

        Log.e("onProductPurchased", "Purchased");

        // Saved in preferences so the choice persists beyond this screen.
        PrefsHelper.putBoolean(MorePicsActivity.this, "is_ads_removed", true);

        hideAds();
        AppState.showAlert(MorePicsActivity.this, getString(R.string.app_name), getString(R.string.remove_ads_msg));

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Billing errors produce no action on this screen.
     */
    @Override
    public void onBillingError(int i, Throwable throwable) {

    }
}

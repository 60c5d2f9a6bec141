/*
 * Sets up process-wide services once the app starts: push notifications, one interstitial ad and a
 * disk-cached image loader. It also keeps a static reference to itself for other code through
 * getInstance. onCreate stores that reference, registers NotificationHandler and builds and loads
 * the ad, so showInterstitial and isInterstitialReady can query it later. Both ad checks ask
 * AppState.shouldShowAds first. Tapping a notification that carries a launch URL opens that URL
 * with an ACTION_VIEW intent.
 */
package com.bellelin.catface;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.bellelin.catface.share.AppState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class MainApplication extends MultiDexApplication {


    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static MainApplication instance;

    /**
     * Created by setupInterstitialAd; if that method throws before assignment, it stays null and
     * later ad calls fall into their catch blocks.
     */
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        // A builder with nothing enabled yields a VM policy with no detections and no penalties,
        // replacing any VM policy set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // OneSignal Initialization

        instance = this;
        // NotificationHandler is an inner class, so the handler holds this application and starts
        // activities from its context.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        // Runs before the image loader is configured, so one ad request is already in flight early
        // in startup.
        setupInterstitialAd();

        // The disk cache is capped at 100 * 1024 * 1024 = 104857600 bytes and at 100 files, and
        // images written to it are limited to 480 by 800 pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheExtraOptions(480, 800, null)
                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(100)
                .build();

        // The loader is a singleton, so code elsewhere must not use it before this line has run.
        ImageLoader.getInstance().init(config);


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installs secondary dex files before onCreate, so classes they hold can be used there.
        MultiDex.install(this);
    }




    //InterstitialAd

    public void setupInterstitialAd(){

        try{
            this.interstitialAd = new InterstitialAd(MainApplication.this);
            interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.inter_ad_unit_id));
            // The request is built once and kept in adRequest; requests from the listed device ids
            // receive test ads.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("646FBA6DCE0A2D59552E7E72610DE593")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("FB18274CE95D76AD79CBA10F7B5EB865")
                    .addTestDevice("DA56B91EA3FE633E629FC72947269D6C")
                    .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                    .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                    .addTestDevice("2933DBE94C1A1995A585E3CFD633477E")
                    .addTestDevice("56A97CB92682EF8B74475A240BF15B5D")
                    .addTestDevice("BE141496BC4055E2E7FB626069B35953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                    .addTestDevice("399E196F9A4DF7D3C04C6B894470453E")
                    .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                    .addTestDevice("8681FBA75C1D70011FED35F833588AAA")
                    .addTestDevice("CF1C7A56F28447E37333F91589A9E56A")
                    .addTestDevice("517048997101BE4535828AC2360582C2")
                    .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                    .addTestDevice("BFBCE6D6AFA583640EC661D6EEC95E11")
                    .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                    .addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                    .addTestDevice("B06AFB9BDE24C387721D9143CC3ECEF3")
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("193CC0D6677ADA1AC83B2C7B04768599")
                    .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                    .addTestDevice("7F71B1FD0F4E62205C456A052746EC5B")
                    .addTestDevice("BE141496BC4055E2E7FB626069B35953")
                    .addTestDevice("23B8C05CD1586D43D76CC880DAE04D7E")
                    .addTestDevice("D2249071FE687A6DF7718E61BD865C7A")
                    .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                    .build();
            // Loading is asynchronous, so isLoaded stays false until it finishes. This is the only
            // call to loadAd in this class.
            interstitialAd.loadAd(adRequest);

        }catch (Exception e){
            // Failures are logged and swallowed, which can leave interstitialAd null or unloaded.
            e.printStackTrace();
        }
    }

    //Shows the interstitial ad if it is loaded
    public boolean showInterstitial(){
        // Becomes true only when ads are enabled, the ad has loaded and show() does not throw;
        // every other path returns false.
        boolean result = false;
        if(AppState.shouldShowAds(getApplicationContext())){
            try{
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    result = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isInterstitialReady(){

        // Starts as true, so when ads are disabled the method reports ready and callers need not
        // wait. If ads are enabled and the ad has not loaded, it returns false. If the check
        // throws, for example on a null ad, the catch keeps true.
        boolean result = true;
        if(AppState.shouldShowAds(getApplicationContext())){
            try{
                if (interstitialAd.isLoaded() && interstitialAd != null) {
                    return result;
                }
                result = false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public static MainApplication getInstance() {
        return instance;
    }



    // This fires when a notification is opened by tapping on it.
    public class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            // launchURL is null when the notification carries no URL, and then a tap only logs.
            String launchUrl = result.notification.payload.launchURL;


            Log.e("smallIcon", "---->"+result.notification.payload.smallIcon);
            Log.e("launchURL","0------->"+launchUrl);

            if (launchUrl != null) {
                Log.d("", "Launch URL: " + launchUrl);

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(launchUrl));
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(launchUrl));
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The chooser tells the user that no app can open it, where the same intent
                    // would throw again.
                    startActivity(Intent.createChooser(i, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            }
    }


}

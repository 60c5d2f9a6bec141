// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the listener the app
// subclasses. Plain stand-in, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}

// Stand-in for Google Mobile Ads (not served by any registry reachable here): a load answers at
// once (see AdRequest.answer); showing a loaded ad logs it, uses it up and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = AdRequest.answer(context, adListener, "Interstitial");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i(AdRequest.LOG_TAG, "Interstitial ad shown.");
        // Closed at once; the SDK waits until the user dismisses it.
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}

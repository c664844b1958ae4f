// Stand-in for Google Mobile Ads (not served by any registry reachable here): the ad callbacks
// that GameActivity overrides, each doing nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

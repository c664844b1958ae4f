// Stand-in for Google Mobile Ads (not served by any registry reachable here): an empty ad request,
// and the answer that every load gets at once, logged to logcat.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class AdRequest {

    static final String LOG_TAG = "Ads";

    /** The error code that a load reports when the device has no connected network. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Answers a load at once: loaded while the device has a connected network, else a network
     * error. Logs the answer for the named ad ("Banner" or "Interstitial"). Returns whether it loaded.
     */
    static boolean answer(Context context, AdListener listener, String ad) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Answered at once from connectivity alone, unlike the real SDK, which loads over the
        // network asynchronously.
        boolean loaded = network != null && network.isConnected();
        Log.i(LOG_TAG, loaded ? ad + " ad loaded."
                : ad + " ad failed to load, error code " + ERROR_CODE_NETWORK_ERROR + " (network error).");
        if (listener != null) {
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        }
        return loaded;
    }
}

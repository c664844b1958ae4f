// Stand-in for Google Mobile Ads (not served by any registry reachable here): the banner is a
// plain view that shows its layout background; a load answers at once (see AdRequest.answer).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answer(getContext(), adListener, "Banner");
    }

    /**
     * Does nothing here, unlike the SDK, which pauses the ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}

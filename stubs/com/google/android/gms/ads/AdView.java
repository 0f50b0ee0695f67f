// Stand-in for the AdMob SDK's AdView: a banner that shows nothing, takes no room and keeps the
// request that it was given to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always GONE here; the real banner is visible and shows an ad.
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
        // Only stores the request for tests to read; the real AdView starts loading an ad.
        this.request = request;
    }
}

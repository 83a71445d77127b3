// Stand-in for Google Mobile Ads' ad event listener (see AdLoader).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The real AdListener also has onAdLoaded and other callbacks.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

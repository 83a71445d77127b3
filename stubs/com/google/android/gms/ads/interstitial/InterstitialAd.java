// Stand-in for Google Mobile Ads' interstitial ad: the ad service is not reachable here, so a
// load ends, on the main thread, with onAdFailedToLoad and no ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public abstract void show(Activity activity);

    /**
     * Context and request are ignored here, and onAdLoaded is never called, unlike the real load.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError("No ad for " + adUnitId + ": ad service unreachable"));
            }
        });
    }
}

/*
 * Wraps the Google Mobile Ads calls the screens use: a one-time SDK start, a native ad placed in a
 * screen's native_container, and one interstitial held in a static field shared by all activities.
 * initInter fills that field asynchronously and loadInter uses it up. An interstitial therefore
 * shows only on a loadInter call that comes after a finished load. Native ads are loaded on each
 * call, with no caching.
 */
package metier;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.norrito.R;

/**
 * Ads of the app. When an ad does not load, the screen carries on without it.
 */
public class AdMob {

    private static final String TAG = "AdMob";
    private static final String NATIVE_AD_UNIT_ID = "native-ad-unit";
    private static final String INTERSTITIAL_AD_UNIT_ID = "interstitial-ad-unit";
    /**
     * Null until a load succeeds, and reset to null after the ad is shown or when a load fails.
     */
    private static InterstitialAd mInterstitialAd;

    public static void initAdmob(Context ctx) {
        MobileAds.initialize(ctx);
    }

    /**
     * Loads the screen's native ad into its native_container, if its layout has one.
     */
    public static void initAds(Activity activity) {
        View container = activity.findViewById(R.id.native_container);
        // A screen whose layout lacks the container sends no ad request at all.
        if (container != null)
            new AdMob().initNativeAdd(activity, container);
    }

    /**
     * Loads an interstitial that the next loadInter shows.
     */
    public static void initInter(Activity activity) {
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                Log.d(TAG, loadAdError.getMessage());
            }
        });
    }

    /**
     * Shows the loaded interstitial once; with none loaded, loads one for the next call.
     */
    public static void loadInter(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
            // Cleared right after show, so the same ad object is never shown twice and the next
            // call starts a new load instead.
            mInterstitialAd = null;
        } else {
            // The first call on a screen therefore shows nothing; it only starts a load for a
            // later call.
            initInter(activity);
        }
    }

    public static String getNativeAdUnitId(Context ctx) {
        return NATIVE_AD_UNIT_ID;
    }

    /**
     * view is the native_container itself or a view holding it. The container is hidden when no
     * ad arrives.
     */
    public void initNativeAdd(final Context ctx, View view) {
        // findViewById also matches the view itself, so passing the container directly works.
        final ViewGroup container = view.findViewById(R.id.native_container);
        if (container == null)
            return;
        AdLoader adLoader = new AdLoader.Builder(ctx, getNativeAdUnitId(ctx))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        TextView headline = new TextView(ctx);
                        headline.setText(nativeAd.getHeadline());
                        // Earlier content is removed first, so a second load replaces the headline
                        // instead of adding another one.
                        container.removeAllViews();
                        container.addView(headline);
                        container.setVisibility(View.VISIBLE);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        container.setVisibility(View.GONE);
                        Log.d(TAG, loadAdError.getMessage());
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}

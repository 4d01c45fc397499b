package music.ltes.launchpad.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the list screen's interstitial and the pad screens' banner.
 */
public class AdsHelper {
    private Activity mActivity;
    private InterstitialAd mInterstitialAd;

    public AdsHelper(Activity activity) {
        mActivity = activity;
    }

    public void initAds() {
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only once an ad has loaded.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void setupBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}

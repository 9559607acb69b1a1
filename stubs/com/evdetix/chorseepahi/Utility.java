// Stand-in for the interstitial ad service, which is not rebuilt here: it shows no ad and only
// logs that one was asked for.
package com.evdetix.chorseepahi;

import android.app.Activity;
import android.util.Log;

public class Utility {
    public static void initializeInterstitialAd(Activity activity) {
        Log.i("Utility", "Interstitial ad requested by " + activity.getClass().getSimpleName());
    }
}

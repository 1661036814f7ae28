/*
 * Shows a banner ad in a container, trying Audience Network first and falling back to AdMob.
 * createAd initializes Audience Network, replaces the container's contents with a new banner and
 * loads it. If loading errors, the listener hides that banner and calls LoadAdMob, which shows and
 * loads the AdMob view given to the constructor. In developer mode LoadAdMob first registers test
 * device ids with AdMob.
 */
package com.prinovan.cleantimeapp.mads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;

public class MAds {

    private Context c;
    private LinearLayout adCon;
    private com.facebook.ads.AdView adView;
    private boolean devM;
    private com.google.android.gms.ads.AdView mAdView;

    public MAds(Context c, LinearLayout adCon, boolean devM, com.google.android.gms.ads.AdView mAdView) {
        this.c = c;
        this.adCon = adCon;
        this.devM = devM;
        this.mAdView = mAdView;
    }

    public void createAd() {
        AudienceNetworkAds.initialize(c);
        adView = new com.facebook.ads.AdView(c, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Earlier views in the container are removed so only this banner remains in it.
        adCon.removeAllViews();
        adCon.addView(adView);
        AdListener adListener = new AdListener() {
            // Fall back to AdMob when the Audience Network banner fails
            @Override
            public void onError(Ad ad, AdError adError) {
                LoadAdMob();
                adView.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
        adView.loadAd(loadAdConfig);
    }


    /**
     * The request configuration is set before initialize and before the request is built, so the
     * test device ids are in place when the AdMob banner loads.
     */
    public void LoadAdMob() {
        if (devM) {
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID")).build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }
        MobileAds.initialize(c, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
}

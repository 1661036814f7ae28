// Stand-in for the Audience Network SDK (not served here): no ad is ever served.
package com.facebook.ads;

/**
 * Receives the outcome of {@link AdView#loadAd}.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

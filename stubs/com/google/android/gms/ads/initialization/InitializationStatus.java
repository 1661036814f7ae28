// Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever loaded.
package com.google.android.gms.ads.initialization;

/**
 * The state of the SDK after start-up.
 */
public interface InitializationStatus {
}

// Stand-in for the Audience Network SDK (not served here): no ad is ever served.
package com.facebook.ads;

/**
 * Anything that shows an ad; passed back to {@link AdListener} callbacks.
 */
public interface Ad {
}

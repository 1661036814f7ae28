// Stand-in for the Audience Network SDK (not served here): no ad is ever served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view. Every load fails at once with a "no fill" error.
 */
public class AdView extends View implements Ad {

    private static final int NO_FILL_ERROR_CODE = 1001;

    public AdView(Context context, String placementId, AdSize adSize) {
        // placementId and adSize are ignored here.
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Reports onError to the config's listener before returning; nothing is loaded.
     */
    public void loadAd(AdViewLoadConfig config) {
        if (config != null && config.listener != null) {
            config.listener.onError(this, new AdError(NO_FILL_ERROR_CODE, "No fill"));
        }
    }

    public static final class AdViewLoadConfig {

        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {

        private AdListener listener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}

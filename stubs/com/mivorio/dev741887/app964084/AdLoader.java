package com.mivorio.dev741887.app964084;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not linked: no ad ever loads or fills a place. It keeps
 * the app's one interstitial helper, whose load() brings nothing, so every action passed to its
 * show() runs at once.
 */
final class AdLoader {

    /** The app's one interstitial helper, made at first use. */
    static InterstitialHelperBase interstitialHelper;

    private AdLoader() {
    }

    static synchronized InterstitialHelperBase getInterstitialHelper() {
        if (interstitialHelper == null) {
            interstitialHelper = new NoFillInterstitialHelper();
        }
        return interstitialHelper;
    }

    /** There is no content ad to put in the layout, so it stays as it is. */
    static void loadContentAd(Activity activity, LinearLayout contentAdLayout) {
    }

    /** There is no banner to put in the layout, so it stays as it is. */
    static void loadBanner(Activity activity, LinearLayout contentAdLayout,
            AdConfig.BannerPlacement placement) {
    }

    /** Asks the interstitial helper to load unless it is disabled, loaded or loading. */
    static void requestAd() {
        final InterstitialHelperBase helper = getInterstitialHelper();
        if (helper.enabled && !helper.isLoaded() && !helper.isLoading()) {
            helper.load();
        }
    }

    /** An interstitial that never fills, so show() runs every action at once. */
    static final class NoFillInterstitialHelper extends InterstitialHelperBase {

        @Override
        protected void load() {
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean isLoading() {
            return false;
        }

        @Override
        protected boolean isReady() {
            return false;
        }

        @Override
        protected boolean canShow(Activity activity) {
            return false;
        }

        @Override
        protected void showAd() {
        }

        @Override
        protected int getState() {
            return ActionTiming.ON_DISMISS;
        }
    }
}

/*
 * Holds ad placement settings; BannerPlacement has only CONTENT.
 */
package com.mivorio.dev741887.app964084;

public final class AdConfig {

    /** Where on a screen a banner goes. */
    public enum BannerPlacement {
        CONTENT
    }

    private AdConfig() {
    }
}

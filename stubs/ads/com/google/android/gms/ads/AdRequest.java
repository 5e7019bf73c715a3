/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here): an ad request, which
 * carries nothing here.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The code the stand-in reports: there is no ad network to answer. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

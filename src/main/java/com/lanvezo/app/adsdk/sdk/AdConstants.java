package com.lanvezo.app.adsdk.sdk;

public class AdConstants {
    /** Preferences file of the ad SDK (cached material times, by SHA1 of the URL). */
    public static final String PROFILE_KEY = "mplus_ad_profile";
}

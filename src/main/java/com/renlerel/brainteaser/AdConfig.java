/*
 * Holds one constant, the ad unit id string for rewarded video ads.
 */
package com.renlerel.brainteaser;

public class AdConfig {
    // The ads SDK's published test unit for rewarded video.
    public static final String admobRewardedId = "ca-app-pub-3940256099942544/5224354917";
}

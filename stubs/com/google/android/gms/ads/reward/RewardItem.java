// Stand-in for the Google Mobile Ads SDK's RewardItem (the SDK is not served).
package com.google.android.gms.ads.reward;

/**
 * Unlike the SDK's RewardItem, this has no getType or getAmount.
 */
public class RewardItem {
}

/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem, which is not served here: the reward the
 * stand-in video grants.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
}

/*
 * Stand-in for the Google Mobile Ads SDK's rewarded video, which is not served here: an ad service
 * is not rebuilt. Loading makes a video ready at once; showing plays it through at once (opened,
 * started, completed, rewarded, closed) and leaves nothing loaded.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}

/*
 * Base for one ad network: it keeps the activity, the AdConfig read from meta-data, and per-format
 * flags and callbacks (banner, interstitial, reward video, native, float) that subclasses set.
 * initAd must run before the helpers, because tryInitAd and the retry timer reuse the stored
 * activity. tryInitAd runs initAd again 10 s later on the main thread. loadAllAds marks the
 * adapter initialized and loads the five formats. tryLoadInterAds keeps calling loadInterAds every
 * 5 s until finishTryLoadInterAds stops it.
 */
package com.dorrimex.ad.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorrimex.ad.AdManager;
import com.dorrimex.ad.config.AdConfig;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AdBaseAdapter {

    private static final int INIT_RETRY_GAP = 1000 * 10;
    private static final int INTER_RETRY_GAP = 1000 * 5;

    protected Activity mActivity;
    protected AdConfig mConfigValue;
    protected boolean isDebug = false;
    protected boolean isInit = false;
    protected boolean isRemoveAds = false;

    protected boolean isBannerLoading = false;
    protected boolean isBannerReady = false;
    protected boolean isTryShowBanner = false;
    protected AdManager.AdCallBack adBannerCallBack;

    protected boolean isInterLoading = false;
    protected boolean isInterReady = false;
    protected AdManager.AdCallBack adInterCallBack;
    private Timer mInterTimer;

    protected boolean isVideoLoading = false;
    protected boolean isVideoReady = false;
    protected boolean isVideoPlayFinish = false;
    protected AdManager.AdCallBack adVideoCallBack;

    protected boolean isNativeLoading = false;
    protected boolean isNativeReady = false;
    protected AdManager.AdCallBack adNativeCallBack;

    protected boolean isFloatLoading = false;
    protected boolean isFloatReady = false;
    protected AdManager.AdCallBack adFloatCallBack;

    public abstract String adName();

    public void initAd(Activity activity) {
        mActivity = activity;
        mConfigValue = new AdConfig(activity);
        // Bit test of FLAG_DEBUGGABLE: true only for a debuggable build.
        isDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    protected void tryInitAd() {
        // initAd can be overridden, so the retry runs the subclass version and builds a new
        // AdConfig, which picks up any edited meta-data.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initAd(mActivity);
            }
        }, INIT_RETRY_GAP);
    }

    protected void loadAllAds() {
        // isInit is set before the loads, so any load method that reads it already sees true.
        isInit = true;
        loadBannerAds();
        loadInterAds();
        loadRewardAds();
        loadNativeAds();
        loadFloatAds();
    }

    // Retries the interstitial load until finishTryLoadInterAds, as a successful load calls it.
    protected void tryLoadInterAds() {
        // Cancelling first leaves at most one retry timer; a cancelled Timer cannot be scheduled
        // again, so a new one is made.
        finishTryLoadInterAds();
        mInterTimer = new Timer();
        // Delay and period are both 5000 ms, so tries come at 5 s, 10 s, 15 s and so on.
        mInterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread; runOnUiThread moves the load to the
                // UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterAds();
                    }
                });
            }
        }, INTER_RETRY_GAP, INTER_RETRY_GAP);
    }

    protected void finishTryLoadInterAds() {
        if (mInterTimer != null) {
            mInterTimer.cancel();
            mInterTimer = null;
        }
    }

    public void setRemoveAds(boolean removeAds) {
        isRemoveAds = removeAds;
    }

    public abstract void loadBannerAds();

    public abstract void showBanner(AdManager.AdCallBack callBack);

    public abstract void hideBanner();

    public abstract void loadInterAds();

    public abstract void showInter(AdManager.AdCallBack callBack);

    public abstract void loadRewardAds();

    public abstract boolean isVideoReady();

    public abstract void showVideo(AdManager.AdCallBack callBack);

    public abstract void loadNativeAds();

    public abstract void showNative(ViewGroup view, AdManager.AdCallBack callBack);

    public abstract void hideNative();

    public abstract void loadFloatAds();

    public abstract void showFloat(ViewGroup view, AdManager.AdCallBack callBack);

    public abstract void hideFloat();

    public abstract void onDestroy();
}

/*
 * Connects the app's ad manager to the Xiaomi mediation SDK for five ad forms: banner, full-screen
 * interstitial, rewarded video, and two template ads, a centred native one and a bottom float one.
 * initAd starts the SDK, and on success every ad is loaded. Each form runs the same cycle: loadX
 * destroys the held ad, builds an MMAdConfig, starts the SDK load and keeps the first ad
 * delivered; showX records the caller's callback and a wish to show, loads instead when nothing is
 * held, and otherwise attaches a container to the activity content and shows it, passing SDK
 * events on as onStart, onClick and onFinish. Two Timers drive retries: one reloads the banner
 * after a dismissal or load error, and one re-shows the native ad after
 * AdConfig.NATIVE_SHOW_INTERVAL; their ticks run on the UI thread. The interstitial, native and
 * float keys may hold two ids joined by "|", and the id used switches after each load error.
 */
package com.dorrimex.ad.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.dorrimex.MOMUtil;
import com.dorrimex.ad.AdManager;
import com.dorrimex.ad.config.AdConfig;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class XiaomiAdapter extends AdBaseAdapter {

    static {
        // The static block runs when the class is loaded, so one instance is registered with
        // AdManager at that point and no earlier.
        AdManager.ins().addAdapter(new XiaomiAdapter());
    }

    @Override
    public String adName() {
        return "Xiaomi";
    }

    /**
     * Delay in milliseconds before the first banner reload tick. Later ticks come every
     * BANNER_REFRESH_RETRY_GAP, so after a load error the reload is tried at 15 s, 20 s, 25 s and
     * so on, until a successful load calls stopRefreshBanner.
     */
    private static final int BANNER_REFRESH_GAP = 1000 * 15;
    private static final int BANNER_REFRESH_RETRY_GAP = 1000 * 5;
    private static final String TAG = "Xiaomi";
    /**
     * Created lazily by loadBannerAds and then reused. It is handed to the SDK as the banner
     * container, and showBanner re-adds it to the activity content.
     */
    private ViewGroup mBannerView;
    /**
     * Holds only the first banner from the last successful load. It is destroyed and cleared at
     * the start of each new load.
     */
    private MMBannerAd mBannerAd;

    private Timer mBannerTimer;
    /**
     * Holds the time of the last banner dismissal, and both showBanner and the timer ticks do
     * nothing within 30 000 ms of it. Its start value of 0 keeps that check false until the first
     * dismissal, because the gap from the current time is then far above 30 s.
     */
    private long mBannerCloseTime = 0;
    /**
     * Recomputed from mBannerCloseTime at every check and never cleared separately, so it reflects
     * only the latest check.
     */
    private boolean isBannerClosing = false;

    private MMFullScreenInterstitialAd mInterstitialAd;
    /**
     * Index into the "|"-split interstitial key. It switches between 0 and 1 on each load error
     * and is read only when the key has more than one part.
     */
    private int mInterLoadIndex = 0;

    private MMRewardVideoAd mRewardVideoAd;

    private ViewGroup mNativeView;
    private MMTemplateAd mNativeAd;
    private Timer mNativeTimer;
    /**
     * Same role as mInterLoadIndex for the native key, but a successful load also resets it to 0.
     */
    private int mNativeLoadIndex = 0;
    /**
     * Set by showNative and cleared by hideNative. While it is set, a successful load shows the ad
     * at once and a load error restarts the native timer.
     */
    private boolean isTryShowNative = false;
    /**
     * Set by the template's onAdShow and cleared by hideNative. Native timer ticks skip the show
     * while it is true.
     */
    private boolean isNativeShowing = false;

    private ViewGroup mFloatView;
    private MMTemplateAd mFloatAd;
    private int mFloatLoadIndex = 0;
    /**
     * Set by showFloat and cleared by hideFloat. A successful float load shows the ad at once only
     * while this is set.
     */
    private boolean isTryShowFloat = false;

    /**
     * Set just before showAd and again in onAdShown, and cleared on completion, close or play
     * error. While it is true, showVideo returns before it replaces the listener, but after it has
     * stored the new callback.
     */
    private boolean isVideoShowing = false;

    /**
     * Reads the app name through MOMUtil and returns without starting the SDK when either the
     * configured appId or that name is empty. The SDK reports the outcome asynchronously: success
     * loads all ads and, when native ads are enabled, starts the native timer, while failure hands
     * off to tryInitAd.
     */
    @Override
    public void initAd(Activity activity) {
        // mActivity and mConfigValue are read only after this base call.
        super.initAd(activity);
        String appName = MOMUtil.getAppName(mActivity);
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] Init Ad - " + mConfigValue.toString() + " AppName:" + appName);

        if(TextUtils.isEmpty(mConfigValue.appId) || TextUtils.isEmpty(appName))
            return;

        MiMoNewSdk.setPersonalizedAdEnabled(true);
        // SDK debug output follows the adapter's own isDebug flag.
        MIMOAdSdkConfig sdkConfig = new MIMOAdSdkConfig.Builder().setDebug(isDebug).build();
        MiMoNewSdk.init(mActivity,
                mConfigValue.appId,
                appName,
                sdkConfig ,
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        if (isDebug)
                            android.util.Log.i("AdManager", "[" + TAG + " - Init] onSuccess");

                        loadAllAds();
                        // The native ad is started through the timer rather than shown directly,
                        // so the first native attempt comes one AdConfig.NATIVE_SHOW_INTERVAL
                        // after the SDK is ready.
                        if (mConfigValue.nativeEnable)
                            tryShowNative();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        if (isDebug)
                            android.util.Log.i("AdManager", "["+TAG+" - Init] onFailed errorCode: " + errorCode);
                        tryInitAd();
                    }
                });

    }

    /**
     * Returns without loading when the SDK is not ready, a banner load is running, ads are removed
     * or no banner key is set. Otherwise it releases the held banner, makes sure the container
     * exists and requests a banner with a 640x320 image in a 640x100 view. On success the result
     * is shown at once if a show is wanted; on error a retry timer starts under the same
     * condition.
     */
    @Override
    public void loadBannerAds() {
        if (!isInit || isBannerLoading || isRemoveAds || TextUtils.isEmpty(mConfigValue.bannerKey))
            return;

        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] loadBannerAds");

        if(mBannerView == null){
            mBannerView = new FrameLayout(mActivity);
            mBannerView.setVisibility(View.GONE);
        }

        // Releasing the old banner before loading leaves mBannerAd null for the whole load. A
        // showBanner call in that window takes the load path, which then returns at the
        // isBannerLoading guard.
        if(mBannerAd != null)
        {
            mBannerAd.destroy();
            mBannerAd = null;
        }

        // Setting the flag before load makes repeated calls from the timer or from showBanner
        // return at the guard until a callback clears it.
        isBannerLoading = true;
        isBannerReady = false;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 640;
        adConfig.viewHeight = 100;
        adConfig.setBannerContainer(mBannerView);
        adConfig.setBannerActivity(mActivity);
        MMAdBanner adBanner = new MMAdBanner(mActivity.getApplicationContext(), mConfigValue.bannerKey);
        adBanner.onCreate();
        adBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - BannerAd] onBannerAdLoadError : "
                            + mmAdError.errorCode + " external: " + mmAdError.externalErrorCode + " msg:" + mmAdError.errorMessage);
                isBannerLoading = false;
                isBannerReady = false;
                // A retry is scheduled only while a show is wanted. Otherwise the banner stays
                // unloaded until the next loadBannerAds call.
                if (isTryShowBanner)
                    tryRefreshBanner();
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - BannerAd] onBannerAdLoaded");
                isBannerLoading = false;
                if(list != null && !list.isEmpty())
                {
                    // A null or empty list leaves mBannerAd null, because it was cleared before
                    // the load, so isBannerReady becomes false.
                    mBannerAd = list.get(0);
                }
                isBannerReady = mBannerAd != null;

                // A successful load cancels any retry timer, whether or not the banner is shown
                // next.
                stopRefreshBanner();

                if(isTryShowBanner && isBannerReady){
                    // The show is posted to the UI thread because showBanner adds views to the
                    // activity.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBanner(adBannerCallBack);
                        }
                    });
                }
            }
        });
    }

    /**
     * Within 30 s of the last dismissal it returns without recording the callback or the wish to
     * show. Otherwise it records both, loads on the UI thread when no banner or container exists,
     * and otherwise re-attaches the container at the bottom, full width, with a height from
     * AdManager.bannerHeight converted by MOMUtil.adjustPx, then shows the ad.
     */
    @Override
    public void showBanner(final AdManager.AdCallBack callBack) {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] showBanner");

        // For example, a dismissal at t=100 000 ms and a call at t=125 000 give a gap of 25 000,
        // which is at most 30 000, so the call returns. A call at t=131 000 gives 31 000, so it
        // goes on.
        isBannerClosing = (System.currentTimeMillis() - mBannerCloseTime) <= 1000 * 30;
        if(isBannerClosing)
            return;

        isTryShowBanner = true;
        this.adBannerCallBack = callBack;

        if(mBannerAd == null || mBannerView == null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadBannerAds();
                }
            });
            return;
        }

        // The container is emptied and detached from any parent first, because Android refuses to
        // add a view that still has a parent.
        mBannerView.removeAllViews();
        MOMUtil.removeSelfFromParent(mBannerView);

        int h = MOMUtil.adjustPx(mActivity, AdManager.ins().bannerHeight);
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,h);
        pl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mActivity.addContentView(mBannerView, pl);

        mBannerView.setVisibility(View.VISIBLE);
        mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - BannerAd] onAdShow");
                // The shared bannerShowed flag on AdManager is true from this event until
                // dismissal or hideBanner.
                AdManager.ins().bannerShowed = true;
                if (adBannerCallBack != null)
                    adBannerCallBack.onStart(new JSONObject());
            }

            @Override
            public void onAdClicked() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - BannerAd] onAdClicked");

                if (adBannerCallBack != null)
                    adBannerCallBack.onClick(new JSONObject());
            }

            @Override
            public void onAdDismissed() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - BannerAd] onAdDismissed");

                AdManager.ins().bannerShowed = false;
                if (adBannerCallBack != null)
                    adBannerCallBack.onFinish(new JSONObject());

                // The close time is stored before the timer starts, so the ticks at about 15, 20,
                // 25 and 30 s fall inside the 30 s window and return early. The first reload comes
                // at roughly the 35 s tick.
                mBannerCloseTime = System.currentTimeMillis();
                tryRefreshBanner();
            }

            // A render failure is only logged: the container stays visible and no retry is
            // scheduled.
            @Override
            public void onAdRenderFail(int code, String message) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - BannerAd] onAdRenderFail : " + code + " " + message);

            }
        });
    }

    /**
     * Always clears the wish to show. Only when the container is visible does it detach the
     * container, stop the retry timer, report onFinish and start a fresh load, so a banner is
     * ready for the next show. Otherwise nothing else changes.
     */
    @Override
    public void hideBanner() {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] hideBanner");

        isTryShowBanner = false;
        if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE)
        {
            mBannerView.removeAllViews();
            MOMUtil.removeSelfFromParent(mBannerView);
            mBannerView.setVisibility(View.GONE);

            stopRefreshBanner();
            AdManager.ins().bannerShowed = false;
            if (adBannerCallBack != null)
                adBannerCallBack.onFinish(new JSONObject());

            loadBannerAds();
        }
    }

    /**
     * Cancels any running timer before creating a new one, so at most one banner retry timer
     * exists. Each tick is posted to the UI thread, where loadBannerAds touches views and the
     * fields that the SDK callbacks also change.
     */
    private void tryRefreshBanner()
    {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] tryRefreshBanner");

        stopRefreshBanner();
        mBannerTimer = new Timer();
        mBannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 30 s check is repeated on every tick, so the quiet period after a
                        // dismissal also holds for retries.
                        isBannerClosing = (System.currentTimeMillis() - mBannerCloseTime) <= 1000 * 30;
                        if(isBannerClosing)
                            return;
                        loadBannerAds();
                    }
                });
            }
        }, BANNER_REFRESH_GAP, BANNER_REFRESH_RETRY_GAP);
    }

    /**
     * Cancelling and clearing the reference lets tryRefreshBanner, hideBanner, the load callback
     * and onDestroy call this repeatedly.
     */
    private void stopRefreshBanner(){
        if (mBannerTimer != null){
            mBannerTimer.cancel();
            mBannerTimer = null;
        }
    }

    /**
     * Uses the same guards as the banner load, with interKey. It releases the held interstitial,
     * picks one id from the key and requests an ad sized to the full screen. On error it switches
     * the key index and calls tryLoadInterAds; on success it stores the ad and calls
     * finishTryLoadInterAds.
     */
    @Override
    public void loadInterAds() {
        if (!isInit || isInterLoading || isRemoveAds || TextUtils.isEmpty(mConfigValue.interKey))
            return;

        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] loadInterAds");

        if(mInterstitialAd != null)
        {
            mInterstitialAd.onDestroy();
            mInterstitialAd = null;
        }

        String key = mConfigValue.interKey;
        // For example, "a|b" splits into ["a","b"]: index 0 loads "a", and after an error index 1
        // loads "b". A key without "|" is used whole, and only the first two parts of a longer key
        // are ever chosen.
        String[] keys = key.split("\\|");
        if(keys.length > 1){
            key = keys[mInterLoadIndex];
        }

        isInterLoading = true;
        isInterReady = false;
        MMAdFullScreenInterstitial interstitialAd = new MMAdFullScreenInterstitial(mActivity, key);
        interstitialAd.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = MOMUtil.getScreenHeight(mActivity);
        adConfig.imageWidth = MOMUtil.getScreenWidth(mActivity);
        adConfig.viewHeight = MOMUtil.getScreenHeight(mActivity);
        adConfig.viewWidth = MOMUtil.getScreenWidth(mActivity);
        adConfig.setInsertActivity(mActivity);
        interstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onFullScreenInterstitialAdLoadError : "
                            + mmAdError.errorCode + " external: " + mmAdError.externalErrorCode + " msg:" + mmAdError.errorMessage);
                isInterLoading = false;
                isInterReady = false;
                if(mInterLoadIndex == 0) mInterLoadIndex = 1;
                else mInterLoadIndex = 0;
                tryLoadInterAds();
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onFullScreenInterstitialAdLoaded");
                isInterLoading = false;
                mInterstitialAd = mmFullScreenInterstitialAd;
                isInterReady = mInterstitialAd != null;

                finishTryLoadInterAds();
            }
        });
    }

    /**
     * Stores the callback. With no interstitial held, it calls onStart with null instead of a JSON
     * object and starts a load, so the caller gets no ad this time. Otherwise it sets the listener
     * and shows the ad; a click, a close and a render failure each start a new load.
     */
    @Override
    public void showInter(final AdManager.AdCallBack callBack) {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] showInter");

        this.adInterCallBack = callBack;

        if(mInterstitialAd == null){
            if (this.adInterCallBack != null)
                this.adInterCallBack.onStart(null);
            loadInterAds();
            return;
        }

        mInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onAdClick");

                if (adInterCallBack != null)
                    adInterCallBack.onClick(new JSONObject());
                loadInterAds();
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onAdVideoComplete");
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onAdClosed");
                if (adInterCallBack != null){
                    adInterCallBack.onFinish(new JSONObject());
                    // The callback is cleared after onFinish, so later events from this listener
                    // no longer reach the caller.
                    adInterCallBack = null;
                }
                loadInterAds();
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onAdShow");
                if (adInterCallBack != null)
                    adInterCallBack.onStart(new JSONObject());
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onAdVideoSkipped");
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String message) {
                if (isDebug)
                    android.util.Log.i("AdManager", "["+TAG+" - InterAd] onAdRenderFail : " + code + " " + message);
                if (adInterCallBack != null){
                    // A render failure sends the caller the same onStart(null) signal as having no
                    // ad at show time.
                    adInterCallBack.onStart(null);
                }
                loadInterAds();
            }
        });
        mInterstitialAd.showAd(mActivity);
    }

    /**
     * Unlike the other loads, this guard does not check isRemoveAds. A load error only resets the
     * flags and schedules nothing; the next attempt comes from isVideoReady or showVideo.
     */
    @Override
    public void loadRewardAds() {
        if (!isInit || isVideoLoading || TextUtils.isEmpty(mConfigValue.videoKey))
            return;

        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] loadRewardAds");

        if(mRewardVideoAd != null)
        {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }

        isVideoLoading = true;
        isVideoReady = false;
        MMAdRewardVideo mmAdRewardVideo = new MMAdRewardVideo(mActivity, mConfigValue.videoKey);
        mmAdRewardVideo.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = MOMUtil.getScreenWidth(mActivity);
        adConfig.imageHeight = MOMUtil.getScreenHeight(mActivity);
        adConfig.viewHeight = MOMUtil.getScreenHeight(mActivity);
        adConfig.viewWidth = MOMUtil.getScreenWidth(mActivity);
        adConfig.setRewardVideoActivity(mActivity);
        mmAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdLoadFailed : " + mmAdError.errorCode + " external: " + mmAdError.externalErrorCode + " msg:" + mmAdError.errorMessage);
                isVideoLoading = false;
                isVideoReady = false;
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdLoadSuccess");
                isVideoLoading = false;
                mRewardVideoAd = mmRewardVideoAd;
                isVideoReady = mRewardVideoAd != null;
            }
        });
    }

    /**
     * Polling also starts a load when no video is held, none is ready and none is loading, so
     * repeated polling retries after a failed load. The value returned is the flag as it stood
     * after that check.
     */
    @Override
    public boolean isVideoReady() {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] isVideoReady:" + isVideoReady);

        if(mRewardVideoAd == null && !isVideoReady && !isVideoLoading)
            loadRewardAds();

        return isVideoReady;
    }

    /**
     * Stores the callback first. With no video held, it starts a load and returns without calling
     * the callback. While a video is showing, it returns with only the callback replaced.
     */
    @Override
    public void showVideo(final AdManager.AdCallBack callBack) {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] showVideo");

        this.adVideoCallBack = callBack;

        if(mRewardVideoAd == null){
            loadRewardAds();
            return;
        }

        if(isVideoShowing){
            return;
        }

        mRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdClicked");

                if (adVideoCallBack != null)
                    adVideoCallBack.onClick(new JSONObject());
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onVideoComplete");

                isVideoShowing = false;
                // isVideoPlayFinish is set here or by onAdReward, reset by onAdShown, and reported
                // by onAdClosed.
                isVideoPlayFinish = true;
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdClosed");

                isVideoShowing = false;
                if (adVideoCallBack != null){
                    JSONObject res = new JSONObject();
                    // For example, a close after the reward gives {"Status":true}, while a close
                    // before completion or reward gives {"Status":false}.
                    try {res.put("Status", isVideoPlayFinish);} catch (Exception e) {e.printStackTrace();}
                    adVideoCallBack.onFinish(res);
                }
                loadRewardAds();
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdReward");

                isVideoPlayFinish = true;
            }

            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdShown");

                isVideoShowing = true;
                isVideoPlayFinish = false;
                if (adVideoCallBack != null)
                    adVideoCallBack.onStart(new JSONObject());

            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdVideoSkipped");
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - VideoAd] onAdError : "
                            + mmAdError.errorCode + " external: " + mmAdError.externalErrorCode + " msg:" + mmAdError.errorMessage);

                // A play error is reported as onStart(null), as with a missing interstitial, and a
                // fresh video is loaded.
                isVideoShowing = false;
                if (adVideoCallBack != null)
                    adVideoCallBack.onStart(null);
                loadRewardAds();
            }
        });

        // Set before showAd, so a second showVideo call made before onAdShown stops at the guard
        // above.
        isVideoShowing = true;
        mRewardVideoAd.showAd(mActivity);
    }

    /**
     * Uses the same guards as the other loads, with nativeKey. It makes sure the native container
     * exists, releases the held template and requests a template with a 1920x1080 image rendered
     * into that container. A successful load is shown at once while isTryShowNative holds.
     */
    @Override
    public void loadNativeAds() {
        if (!isInit || isNativeLoading || isRemoveAds || TextUtils.isEmpty(mConfigValue.nativeKey))
            return;

        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] loadNativeAds");

        if(mNativeView == null){
            mNativeView = new FrameLayout(mActivity);
            mNativeView.setVisibility(View.GONE);
        }

        if(mNativeAd != null)
        {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        String key = mConfigValue.nativeKey;
        String[] keys = key.split("\\|");
        if(keys.length > 1){
            key = keys[mNativeLoadIndex];
        }

        isNativeLoading = true;
        isNativeReady = false;
        MMAdTemplate mmAdTemplate = new MMAdTemplate(mActivity, key);
        mmAdTemplate.onCreate();
        MMAdConfig config = new MMAdConfig();
        config.imageWidth = 1920;
        config.imageHeight = 1080;
        config.setTemplateContainer(mNativeView);
        mmAdTemplate.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onTemplateAdLoadError " +
                            "code: " + mmAdError.errorCode + " external: " + mmAdError.externalErrorCode + " msg:" + mmAdError.errorMessage);
                isNativeLoading = false;
                isNativeReady = false;
                // The index flips on error, so the retry uses the next key. It returns to 0 on a
                // successful load. While a show is wanted, the timer that the tick cancelled is
                // started again, so the load is retried one interval later.
                if(mNativeLoadIndex == 0) mNativeLoadIndex = 1;
                else mNativeLoadIndex = 0;
                if (isTryShowNative)
                    tryShowNative();
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onTemplateAdLoaded");
                // Resetting to 0 makes the next load start again with the first id.
                mNativeLoadIndex = 0;
                if(list != null && !list.isEmpty())
                {
                    mNativeAd = list.get(0);
                }
                isNativeLoading = false;
                isNativeReady = mNativeAd != null;

                if(isTryShowNative){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // showNative never reads its view argument, so passing null has no
                            // effect on placement.
                            showNative(null, adNativeCallBack);
                        }
                    });
                }
            }
        });
    }

    /**
     * Records the wish and callback, and with no template held it loads and returns; the load
     * callback then calls this again. Otherwise it centres the container with wrap-content size
     * and shows the ad. A click, a dismissal or a render failure asks AdManager to hide the native
     * ad on the UI thread and restarts the native timer, so another attempt follows one interval
     * later.
     */
    @Override
    public void showNative(ViewGroup view, final AdManager.AdCallBack callBack) {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] showNative");

        isTryShowNative = true;
        this.adNativeCallBack = callBack;

        if(mNativeAd == null){
            loadNativeAds();
            return;
        }

        // As with the banner, the container is detached first so a repeated show can add it again.
        MOMUtil.removeSelfFromParent(mNativeView);
        LayoutParams pl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pl.gravity = Gravity.CENTER;
        mActivity.addContentView(mNativeView, pl);
        mNativeView.setVisibility(View.VISIBLE);

        mNativeAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onAdClicked");

                if (adNativeCallBack != null)
                    adNativeCallBack.onClick(new JSONObject());

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.ins().hideNative();
                        tryShowNative();
                    }
                });
            }

            @Override
            public void onAdDismissed() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onAdDismissed");

                if (adNativeCallBack != null)
                    adNativeCallBack.onFinish(new JSONObject());

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.ins().hideNative();
                        tryShowNative();
                    }
                });
            }

            @Override
            public void onAdRenderFailed() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onAdRenderFailed");

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.ins().hideNative();
                        tryShowNative();
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onAdLoaded");
            }

            @Override
            public void onAdShow() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onAdShow");

                if (adNativeCallBack != null)
                    adNativeCallBack.onStart(new JSONObject());

                isNativeShowing = true;
                // The walk starts at level 0, so top-level children are logged without indent.
                checkView(mNativeView, 0);
            }

            @Override
            public void onError(MMAdError error) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - NativeAd] onError Code: " + error.errorCode +" Msg: " + error.errorMessage);
            }

        });
    }

    /**
     * Clears both flags and, when the container exists, reports onFinish once, clears the
     * callback, detaches the container and starts a new load. The native timer is not stopped
     * here, so a running timer still calls showNative at its next tick, because isNativeShowing is
     * now false.
     */
    @Override
    public void hideNative() {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] hideNative");

        isTryShowNative = false;
        isNativeShowing = false;

        if (mNativeView != null)
        {
            if (adNativeCallBack != null){
                adNativeCallBack.onFinish(new JSONObject());
                adNativeCallBack = null;
            }

            mNativeView.setVisibility(View.GONE);
            mNativeView.removeAllViews();
            MOMUtil.removeSelfFromParent(mNativeView);

            loadNativeAds();
        }
    }

    /**
     * Replaces any running native timer. Each tick runs on the UI thread: while a native ad is
     * showing it does nothing and the timer keeps ticking every interval. Otherwise it cancels the
     * timer and calls showNative once with the stored callback, so each start gives at most one
     * show attempt. Later attempts come from the load-error and ad-event paths calling this again.
     */
    private void tryShowNative()
    {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] tryShowNative");

        stopShowNative();
        mNativeTimer = new Timer();
        mNativeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isNativeShowing) return;
                        stopShowNative();
                        showNative(null, adNativeCallBack);
                    }
                });
            }
        }, AdConfig.NATIVE_SHOW_INTERVAL, AdConfig.NATIVE_SHOW_INTERVAL);
    }

    private void stopShowNative(){
        if (mNativeTimer != null){
            mNativeTimer.cancel();
            mNativeTimer = null;
        }
    }

    /**
     * Works like loadNativeAds with floatKey and the float container. A load error only switches
     * the key index: no timer exists for float ads, so the next try waits for a showFloat or
     * hideFloat call.
     */
    @Override
    public void loadFloatAds() {
        if (!isInit || isFloatLoading || isRemoveAds || TextUtils.isEmpty(mConfigValue.floatKey))
            return;

        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] loadFloatAds");

        if(mFloatView == null){
            mFloatView = new FrameLayout(mActivity);
            mFloatView.setVisibility(View.GONE);
        }

        if(mFloatAd != null)
        {
            mFloatAd.destroy();
            mFloatAd = null;
        }

        String key = mConfigValue.floatKey;
        String[] keys = key.split("\\|");
        if(keys.length > 1){
            key = keys[mFloatLoadIndex];
        }

        isFloatLoading = true;
        isFloatReady = false;
        MMAdTemplate mmAdTemplate = new MMAdTemplate(mActivity, key);
        mmAdTemplate.onCreate();
        MMAdConfig config = new MMAdConfig();
        config.imageWidth = 1920;
        config.imageHeight = 1080;
        config.setTemplateContainer(mFloatView);
        mmAdTemplate.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onTemplateAdLoadError " +
                            "code: " + mmAdError.errorCode + " external: " + mmAdError.externalErrorCode + " msg:" + mmAdError.errorMessage);
                isFloatLoading = false;
                isFloatReady = false;
                if(mFloatLoadIndex == 0) mFloatLoadIndex = 1;
                else mFloatLoadIndex = 0;
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onTemplateAdLoaded");
                // Resetting to 0 makes the next load start again with the first id.
                mFloatLoadIndex = 0;
                if(list != null && !list.isEmpty())
                {
                    mFloatAd = list.get(0);
                }
                isFloatLoading = false;
                isFloatReady = mFloatAd != null;

                if(isTryShowFloat){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFloat(null, adFloatCallBack);
                        }
                    });
                }
            }
        });
    }

    /**
     * Records the wish and callback, and with no template held it loads and returns; the load
     * callback calls this again. Otherwise the container is placed at the bottom centre with
     * wrap-content size. No float event schedules a reload or re-show, so a new float load starts
     * only from hideFloat or a later showFloat with no ad held.
     */
    @Override
    public void showFloat(ViewGroup view, final AdManager.AdCallBack callBack) {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] showFloat");

        isTryShowFloat = true;
        this.adFloatCallBack = callBack;

        if(mFloatAd == null){
            loadFloatAds();
            return;
        }

        // A dismissed float ad leaves its container attached, so it is detached before it is added.
        MOMUtil.removeSelfFromParent(mFloatView);
        LayoutParams pl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mActivity.addContentView(mFloatView, pl);
        mFloatView.setVisibility(View.VISIBLE);

        mFloatAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onAdClicked");

                if (adFloatCallBack != null)
                    adFloatCallBack.onClick(new JSONObject());
            }

            @Override
            public void onAdDismissed() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onAdDismissed");

                // Unlike hideFloat, dismissal leaves the callback set and the container visible.
                if (adFloatCallBack != null)
                    adFloatCallBack.onFinish(new JSONObject());
            }

            @Override
            public void onAdRenderFailed() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onAdRenderFailed");
            }

            @Override
            public void onAdLoaded() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onAdLoaded");
            }

            @Override
            public void onAdShow() {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onAdShow");

                if (adFloatCallBack != null)
                    adFloatCallBack.onStart(new JSONObject());

            }

            @Override
            public void onError(MMAdError error) {
                if (isDebug)
                    android.util.Log.i("AdManager" , "["+TAG+" - FloatAd] onError Code: " + error.errorCode +" Msg: " + error.errorMessage);
            }

        });
    }

    /**
     * Clears the wish to show. When the container exists, it reports onFinish once, clears the
     * callback, hides, empties and detaches the container, then loads a new float ad.
     */
    @Override
    public void hideFloat() {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] hideFloat");

        isTryShowFloat = false;
        if (mFloatView != null)
        {
            if (adFloatCallBack != null){
                adFloatCallBack.onFinish(new JSONObject());
                adFloatCallBack = null;
            }

            mFloatView.setVisibility(View.GONE);
            mFloatView.removeAllViews();
            MOMUtil.removeSelfFromParent(mFloatView);

            loadFloatAds();
        }
    }

    /**
     * Each held ad is released and the banner, native and interstitial timers are stopped. The
     * same fields are used by the next load, which destroys and replaces them again.
     */
    @Override
    public void onDestroy() {
        if (isDebug)
            android.util.Log.i("AdManager", "["+TAG+"] onDestroy");

        // The timers are cancelled before the ads are released, so no tick can post a load or a
        // show afterwards.
        stopRefreshBanner();
        stopShowNative();
        finishTryLoadInterAds();

        if(mBannerAd != null)
            mBannerAd.destroy();

        if(mInterstitialAd != null)
            mInterstitialAd.onDestroy();

        if(mRewardVideoAd != null)
            mRewardVideoAd.destroy();

        if(mNativeAd != null)
            mNativeAd.destroy();

        if(mFloatAd != null)
            mFloatAd.destroy();
    }

    // Walks the view tree; in debug mode logs each child and hides views whose id contains "close"
    private void checkView(ViewGroup view, int level) {
        // id is only assigned inside the debug block, so without debug mode no id is read, logged
        // or compared.
        String id = "";
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = view.getChildAt(i);
            if (isDebug) {
                Resources res = childAt.getResources();
                // new char[n] is filled with '\0'; replacing that with spaces gives two spaces per
                // level, so level 2 indents by four spaces.
                String indent = new String(new char[level * 2]).replace("\0", " ");
                int viewId = childAt.getId();
                if (viewId != View.NO_ID) {
                    // An id made at run time has no resource name.
                    try { id = res.getResourceName(viewId); } catch (Resources.NotFoundException e) { id = "no_id"; }
                }else  {
                    id = "no_id";
                }
                android.util.Log.i("AdManager" , "["+TAG+" - CheckView] " + indent + childAt.getClass().getSimpleName() + " (ID: " + id + ")");

                if(id.contains("close")){
                    childAt.setVisibility(View.GONE);
                }
            }
            // Nested groups are walked recursively with level + 1, so every view under the
            // container is visited depth-first.
            if (childAt instanceof ViewGroup) {
                checkView((ViewGroup) childAt, level + 1);
            }
        }
    }
}

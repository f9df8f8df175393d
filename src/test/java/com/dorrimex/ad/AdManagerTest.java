/*
 * Robolectric tests of AdManager and its adapter against MiMoNewSdk. Each test edits meta-data or
 * SDK flags, calls initAd and the show and hide methods, then checks the callback log, the ads in
 * MiMoNewSdk.ads by key, and the ad containers on screen. MiMoNewSdk.loadErrors makes loads for a
 * key fail, and initErrorCode makes SDK init fail. Timed retries are driven by idling the main
 * looper or by waitUntil in real time. FreshProcessRunner keeps one test's singleton and adapter
 * state from reaching the next.
 */
package com.dorrimex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrimex.ad.config.AdConfig;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(FreshProcessRunner.class)
public class AdManagerTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<String>();

    /**
     * Records each event as name, event and payload, for example "banner start {}"; a null payload
     * prints as null.
     */
    private AdManager.AdCallBack callBack(final String name) {
        return new AdManager.AdCallBack() {
            @Override
            public void onStart(JSONObject ret) {
                calls.add(name + " start " + ret);
            }

            @Override
            public void onClick(JSONObject ret) {
                calls.add(name + " click " + ret);
            }

            @Override
            public void onFinish(JSONObject ret) {
                calls.add(name + " finish " + ret);
            }
        };
    }

    @Before
    public void setUp() {
        // A new launcher activity for each test; adsOnScreen counts the containers under its
        // content view.
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    private Bundle metaData() {
        // The live meta-data bundle of the installed package: edits made before initAd reach the
        // AdConfig that initAd builds.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
    }

    // Ad containers on screen that show an ad
    private int adsOnScreen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Every child of the content view is cast to ViewGroup, so only containers may sit
            // there; an empty or hidden container does not count.
            if (child.getVisibility() == View.VISIBLE && ((ViewGroup) child).getChildCount() > 0)
                shown++;
        }
        return shown;
    }

    // Runs what the adapter's timers post to the UI thread until done, for at most the given seconds
    private void waitUntil(BooleanSupplier done, long seconds) throws InterruptedException {
        long end = System.nanoTime() + seconds * 1000000000L;
        // The loop ends quietly at the deadline, even if done never became true, so callers make
        // their asserts afterwards.
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startLoadsEveryFormatAndRetriesFailedInit() {
        // A nonzero init code makes SDK init fail, so no ad is created.
        MiMoNewSdk.initErrorCode = 7;
        AdManager.ins().initAd(activity);
        assertTrue(MiMoNewSdk.ads.isEmpty());

        MiMoNewSdk.initErrorCode = 0;
        // After 10 s of looper time, the retry of the failed init loads all five keys; the TreeSet
        // sorts them so the string is stable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[banner-key, float-key, inter-key, native-key, video-key]",
                new TreeSet<String>(MiMoNewSdk.ads.keySet()).toString());
    }

    @Test
    public void noAdAppIdStartsNothing() {
        // Without an app id, neither initAd nor showBanner creates any ad.
        metaData().remove("mi.ad.appid");
        AdManager.ins().initAd(activity);
        AdManager.ins().showBanner(callBack("banner"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MiMoNewSdk.ads.isEmpty());
    }

    @Test
    public void bannerLoadsShowsClicksAndHides() {
        // The banner's load at init fails, so the banner shown later comes from showBanner's own
        // load, and it puts exactly one container on screen.
        MiMoNewSdk.loadErrors.put("banner-key", new MMAdError(1, "no fill"));
        AdManager.ins().initAd(activity);
        MiMoNewSdk.loadErrors.clear();
        AdManager.ins().showBanner(callBack("banner"));
        assertEquals(1, adsOnScreen());
        assertTrue(AdManager.ins().bannerShowed);

        ((MMBannerAd) MiMoNewSdk.ads.get("banner-key")).listener.onAdClicked();
        // Hiding removes the container, clears bannerShowed and sends finish after the click.
        AdManager.ins().hideBanner();
        assertEquals(0, adsOnScreen());
        assertFalse(AdManager.ins().bannerShowed);
        assertEquals("[banner start {}, banner click {}, banner finish {}]", calls.toString());
    }

    @Test
    public void dismissedBannerWaitsThirtySecondsThenRefreshes() throws InterruptedException {
        AdManager.ins().initAd(activity);
        AdManager.ins().showBanner(callBack("first"));
        ((MMBannerAd) MiMoNewSdk.ads.get("banner-key")).listener.onAdDismissed();
        assertFalse(AdManager.ins().bannerShowed);

        AdManager.ins().showBanner(callBack("early"));
        // For the first 25 s a new showBanner adds nothing. Within the next 20 s the banner
        // returns, reported to the first callback and not to early.
        waitUntil(() -> calls.size() > 2, 25);
        assertEquals("[first start {}, first finish {}]", calls.toString());
        waitUntil(() -> calls.size() > 2, 20);
        assertEquals("[first start {}, first finish {}, first start {}]", calls.toString());
        assertEquals(1, adsOnScreen());
    }

    @Test
    public void interstitialSwitchesKeyAfterLoadErrorAndRetries() throws InterruptedException {
        // Two keys joined by |. Key a fails, so b is not loaded at init, but a later try loads b
        // within 10 s.
        metaData().putString("mi.ad.inter", "a|b");
        MiMoNewSdk.loadErrors.put("a", new MMAdError(1, "no fill"));
        AdManager.ins().initAd(activity);
        assertFalse(MiMoNewSdk.ads.containsKey("b"));

        waitUntil(() -> MiMoNewSdk.ads.containsKey("b"), 10);
        AdManager.ins().showInter(callBack("inter"));
        MMFullScreenInterstitialAd ad = (MMFullScreenInterstitialAd) MiMoNewSdk.ads.get("b");
        ad.listener.onAdClicked(ad);
        // Closing sends finish and destroys the ad.
        ad.listener.onAdClosed(ad);
        assertEquals("[inter start {}, inter click {}, inter finish {}]", calls.toString());
        assertTrue(ad.destroyed);
    }

    @Test
    public void interstitialWithoutAdStartsNullAndLoads() {
        MiMoNewSdk.loadErrors.put("inter-key", new MMAdError(1, "no fill"));
        AdManager.ins().initAd(activity);
        MiMoNewSdk.loadErrors.clear();
        AdManager.ins().showInter(callBack("inter"));
        // With no ad ready, showInter sends start with a null payload and loads an ad; the next
        // call shows it and sends {}.
        assertEquals("[inter start null]", calls.toString());
        AdManager.ins().showInter(callBack("inter"));
        assertEquals("[inter start null, inter start {}]", calls.toString());
    }

    @Test
    public void rewardVideoLoadsLazilyAndReportsReward() {
        MiMoNewSdk.loadErrors.put("video-key", new MMAdError(1, "no fill"));
        AdManager.ins().initAd(activity);
        MiMoNewSdk.loadErrors.clear();
        // The failed init load left no video ad, yet isVideoReady is already true.
        assertFalse(MiMoNewSdk.ads.containsKey("video-key"));
        assertTrue(AdManager.ins().isVideoReady());

        // showVideo loads the ad and shows it. finish carries Status true only when onAdReward
        // came before the close; early closes without a reward and gets false.
        AdManager.ins().showVideo(callBack("rewarded"));
        MMRewardVideoAd ad = (MMRewardVideoAd) MiMoNewSdk.ads.get("video-key");
        ad.listener.onAdReward(ad, new MMAdReward());
        ad.listener.onAdClosed(ad);
        AdManager.ins().showVideo(callBack("early"));
        ad = (MMRewardVideoAd) MiMoNewSdk.ads.get("video-key");
        ad.listener.onAdClosed(ad);
        assertEquals("[rewarded start {}, rewarded finish {\"Status\":true}, early start {}, early finish {\"Status\":false}]",
                calls.toString());
    }

    @Test
    public void nativeShowsAndHides() {
        AdManager.ins().initAd(activity);
        // A null view is passed. The second show adds no second container, and hide sends finish
        // once.
        AdManager.ins().showNative(null, callBack("native"));
        AdManager.ins().showNative(null, callBack("native"));
        assertEquals(1, adsOnScreen());
        AdManager.ins().hideNative();
        assertEquals(0, adsOnScreen());
        assertEquals("[native start {}, native start {}, native finish {}]", calls.toString());
    }

    @Test
    public void nativeShownOnTimerAfterLoadErrorsAndAgainAfterClick() throws InterruptedException {
        metaData().putBoolean("mi.ad.native.enable", true);
        // Enables native ads and shortens the show interval to 200 ms; the interval is a static
        // field, so this value holds for the rest of the test.
        AdConfig.NATIVE_SHOW_INTERVAL = 200;
        MiMoNewSdk.loadErrors.put("native-key", new MMAdError(1, "no fill"));
        AdManager.ins().initAd(activity);
        // A condition that never holds just runs the looper for 1 s while the loads keep failing.
        waitUntil(() -> false, 1);
        assertEquals(0, adsOnScreen());
        MiMoNewSdk.loadErrors.clear();
        waitUntil(() -> adsOnScreen() == 1, 5);
        MMTemplateAd ad = (MMTemplateAd) MiMoNewSdk.ads.get("native-key");
        // A click removes and destroys the native ad, and a new one is shown within 5 s.
        ad.listener.onAdClicked();
        assertEquals(0, adsOnScreen());
        assertTrue(ad.destroyed);

        waitUntil(() -> adsOnScreen() == 1, 5);
        assertEquals(1, adsOnScreen());
    }

    @Test
    public void floatShowsAgainAfterDismissAndHides() {
        AdManager.ins().initAd(activity);
        AdManager.ins().showFloat(null, callBack("float"));
        ((MMTemplateAd) MiMoNewSdk.ads.get("float-key")).listener.onAdDismissed();
        AdManager.ins().showFloat(null, callBack("float"));
        assertEquals(1, adsOnScreen());
        AdManager.ins().hideFloat();
        assertEquals(0, adsOnScreen());
        assertEquals("[float start {}, float finish {}, float start {}, float finish {}]", calls.toString());
    }

    @Test
    public void removeAdsStopsAllLoadsButRewardVideo() {
        for (String key : new String[] {"banner-key", "inter-key", "video-key", "native-key", "float-key"})
            MiMoNewSdk.loadErrors.put(key, new MMAdError(1, "no fill"));
        AdManager.ins().initAd(activity);
        MiMoNewSdk.loadErrors.clear();
        // After the failed init loads, setRemoveAds(true) keeps the four shows from loading. Only
        // video-key reaches MiMoNewSdk.ads, and the screen stays empty.
        AdManager.ins().setRemoveAds(true);
        AdManager.ins().showBanner(callBack("banner"));
        AdManager.ins().showInter(callBack("inter"));
        AdManager.ins().showNative(null, callBack("native"));
        AdManager.ins().showFloat(null, callBack("float"));
        assertTrue(AdManager.ins().isVideoReady());
        assertEquals("[video-key]", MiMoNewSdk.ads.keySet().toString());
        assertEquals(0, adsOnScreen());
    }

    @Test
    public void destroyReleasesEveryAd() {
        AdManager.ins().initAd(activity);
        AdManager.ins().showBanner(callBack("banner"));
        // onDestroy destroys the ad of every format and takes the banner off screen.
        AdManager.ins().onDestroy();
        assertTrue(((MMBannerAd) MiMoNewSdk.ads.get("banner-key")).destroyed);
        assertTrue(((MMFullScreenInterstitialAd) MiMoNewSdk.ads.get("inter-key")).destroyed);
        assertTrue(((MMRewardVideoAd) MiMoNewSdk.ads.get("video-key")).destroyed);
        assertTrue(((MMTemplateAd) MiMoNewSdk.ads.get("native-key")).destroyed);
        assertTrue(((MMTemplateAd) MiMoNewSdk.ads.get("float-key")).destroyed);
        assertEquals(0, adsOnScreen());
    }
}

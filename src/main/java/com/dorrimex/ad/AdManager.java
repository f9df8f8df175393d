/*
 * Singleton that passes every ad call on to each registered AdBaseAdapter in the order they were
 * added. AdCallBack reports start, click and finish, each with a JSON payload. initAd must come
 * first: it loads the adapter classes named in ADAPTER_CLASSES and then initializes every adapter
 * in the list. Until an adapter is added, each call loops over an empty list and does nothing.
 * Nothing here picks one adapter over another.
 */
package com.dorrimex.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorrimex.ad.adapter.AdBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdManager {

    public interface AdCallBack {
        void onStart(JSONObject ret);

        void onClick(JSONObject ret);

        void onFinish(JSONObject ret);
    }

    // Each adapter registers itself when its class is loaded; one that the build lacks is skipped.
    private static final String[] ADAPTER_CLASSES = {"com.dorrimex.ad.adapter.XiaomiAdapter"};
    private static final AdManager instance = new AdManager();

    public static AdManager ins() {
        return instance;
    }

    // Banner height in dp
    public int bannerHeight = 50;
    public boolean bannerShowed = false;

    private final List<AdBaseAdapter> adapters = new ArrayList<AdBaseAdapter>();

    /**
     * Duplicates are kept, so an adapter added twice gets every call twice.
     */
    public void addAdapter(AdBaseAdapter adapter) {
        adapters.add(adapter);
    }

    public void initAd(Activity activity) {
        // Class.forName runs a class's static initializer only once per class loader. A second
        // initAd therefore adds no adapter through this loop, but it does run initAd again on
        // every adapter.
        for (String name : ADAPTER_CLASSES) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                android.util.Log.i("AdManager", "No adapter " + name);
            }
        }
        for (AdBaseAdapter adapter : adapters)
            adapter.initAd(activity);
    }

    public void showBanner(AdCallBack callBack) {
        for (AdBaseAdapter adapter : adapters)
            adapter.showBanner(callBack);
    }

    public void hideBanner() {
        for (AdBaseAdapter adapter : adapters)
            adapter.hideBanner();
    }

    public void showInter(AdCallBack callBack) {
        for (AdBaseAdapter adapter : adapters)
            adapter.showInter(callBack);
    }

    public boolean isVideoReady() {
        // True when at least one adapter reports ready; every adapter is still asked, because |=
        // does not short-circuit.
        boolean ready = false;
        for (AdBaseAdapter adapter : adapters)
            ready |= adapter.isVideoReady();
        return ready;
    }

    public void showVideo(AdCallBack callBack) {
        for (AdBaseAdapter adapter : adapters)
            adapter.showVideo(callBack);
    }

    public void showNative(ViewGroup view, AdCallBack callBack) {
        for (AdBaseAdapter adapter : adapters)
            adapter.showNative(view, callBack);
    }

    public void hideNative() {
        for (AdBaseAdapter adapter : adapters)
            adapter.hideNative();
    }

    public void showFloat(ViewGroup view, AdCallBack callBack) {
        for (AdBaseAdapter adapter : adapters)
            adapter.showFloat(view, callBack);
    }

    public void hideFloat() {
        for (AdBaseAdapter adapter : adapters)
            adapter.hideFloat();
    }

    public void setRemoveAds(boolean removeAds) {
        for (AdBaseAdapter adapter : adapters)
            adapter.setRemoveAds(removeAds);
    }

    public void onDestroy() {
        for (AdBaseAdapter adapter : adapters)
            adapter.onDestroy();
    }
}

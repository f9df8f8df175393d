/*
 * Reads the ad app id, the five format keys and the native-enable flag from the application's
 * manifest meta-data, once, in the constructor. AdBaseAdapter builds a new AdConfig on each
 * initAd.
 */
package com.dorrimex.ad.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

// The ad settings from the manifest's meta-data; a missing one is empty.
public class AdConfig {

    // Time between native ad shows, in ms
    public static long NATIVE_SHOW_INTERVAL = 1000 * 30;

    public String appId;
    public String bannerKey;
    public String interKey;
    public String videoKey;
    public String nativeKey;
    public String floatKey;
    public boolean nativeEnable;

    public AdConfig(Context context) {
        Bundle metaData = null;
        try {
            // If the lookup fails, metaData stays null, every field below becomes "", and
            // nativeEnable is false.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appId = read(metaData, "mi.ad.appid");
        bannerKey = read(metaData, "mi.ad.banner");
        interKey = read(metaData, "mi.ad.inter");
        videoKey = read(metaData, "mi.ad.video");
        nativeKey = read(metaData, "mi.ad.native");
        floatKey = read(metaData, "mi.ad.float");
        // A boolean meta-data value of true reads as "true"; anything else, a missing key
        // included, parses to false.
        nativeEnable = Boolean.parseBoolean(read(metaData, "mi.ad.native.enable"));
    }

    private static String read(Bundle metaData, String name) {
        Object value = metaData == null ? null : metaData.get(name);
        // toString turns non-string meta-data, such as numbers, into text.
        return value == null ? "" : value.toString();
    }

    @Override
    public String toString() {
        return "appId:" + appId + " banner:" + bannerKey + " inter:" + interKey + " video:" + videoKey
                + " native:" + nativeKey + " float:" + floatKey + " nativeEnable:" + nativeEnable;
    }
}

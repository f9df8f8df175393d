/*
 * The listener runs inside load, before it returns; the real SDK calls back later, after fetching.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

// Stand-in for the ad SDK's interstitial loader: a load answers at once (see MiMoNewSdk).

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdFullScreenInterstitial
{
	private final String key;

	public MMAdFullScreenInterstitial(Context context, String key)
	{
		this.key = key;
	}

	public void onCreate()
	{
	}

	public void load(MMAdConfig config, FullScreenInterstitialAdListener listener)
	{
		MMAdError error = MiMoNewSdk.loadErrors.get(key);
		if (error != null)
		{
			listener.onFullScreenInterstitialAdLoadError(error);
			return;
		}
		MMFullScreenInterstitialAd ad = new MMFullScreenInterstitialAd();
		MiMoNewSdk.ads.put(key, ad);
		listener.onFullScreenInterstitialAdLoaded(ad);
	}

	public interface FullScreenInterstitialAdListener
	{
		void onFullScreenInterstitialAdLoadError(MMAdError error);

		void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
	}
}

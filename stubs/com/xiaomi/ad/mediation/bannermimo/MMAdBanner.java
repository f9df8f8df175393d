/*
 * Load calls the listener before returning; the real SDK answers later, after a network fetch.
 */
package com.xiaomi.ad.mediation.bannermimo;

// Stand-in for the ad SDK's banner loader: a load answers at once (see MiMoNewSdk).

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdBanner
{
	private final String key;

	public MMAdBanner(Context context, String key)
	{
		this.key = key;
	}

	public void onCreate()
	{
	}

	public void load(MMAdConfig config, BannerAdListener listener)
	{
		MMAdError error = MiMoNewSdk.loadErrors.get(key);
		if (error != null)
		{
			listener.onBannerAdLoadError(error);
			return;
		}
		MMBannerAd ad = new MMBannerAd(config.container);
		MiMoNewSdk.ads.put(key, ad);
		listener.onBannerAdLoaded(Collections.singletonList(ad));
	}

	public interface BannerAdListener
	{
		void onBannerAdLoadError(MMAdError error);

		void onBannerAdLoaded(List<MMBannerAd> ads);
	}
}

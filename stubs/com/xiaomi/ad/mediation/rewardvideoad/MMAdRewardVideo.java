/*
 * Its listener runs inside load itself; the real SDK answers later, once fetched.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

// Stand-in for the ad SDK's reward video loader: a load answers at once (see MiMoNewSdk).

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdRewardVideo
{
	private final String key;

	public MMAdRewardVideo(Context context, String key)
	{
		this.key = key;
	}

	public void onCreate()
	{
	}

	public void load(MMAdConfig config, RewardVideoAdListener listener)
	{
		MMAdError error = MiMoNewSdk.loadErrors.get(key);
		if (error != null)
		{
			listener.onRewardVideoAdLoadError(error);
			return;
		}
		MMRewardVideoAd ad = new MMRewardVideoAd();
		MiMoNewSdk.ads.put(key, ad);
		listener.onRewardVideoAdLoaded(ad);
	}

	public interface RewardVideoAdListener
	{
		void onRewardVideoAdLoadError(MMAdError error);

		void onRewardVideoAdLoaded(MMRewardVideoAd ad);
	}
}

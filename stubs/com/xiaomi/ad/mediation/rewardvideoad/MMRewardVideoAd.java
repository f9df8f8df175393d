package com.xiaomi.ad.mediation.rewardvideoad;

// Stand-in for a loaded reward video: shown, it answers onAdShown and keeps its listener so a
// player's reward or close can be played.

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd
{
	public RewardVideoAdInteractionListener listener;
	public boolean destroyed;

	public void setInteractionListener(RewardVideoAdInteractionListener listener)
	{
		this.listener = listener;
	}

	public void showAd(Activity activity)
	{
		listener.onAdShown(this);
	}

	public void destroy()
	{
		destroyed = true;
	}

	public interface RewardVideoAdInteractionListener
	{
		void onAdClicked(MMRewardVideoAd ad);

		void onAdVideoComplete(MMRewardVideoAd ad);

		void onAdClosed(MMRewardVideoAd ad);

		void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

		void onAdShown(MMRewardVideoAd ad);

		void onAdVideoSkipped(MMRewardVideoAd ad);

		void onAdError(MMRewardVideoAd ad, MMAdError error);
	}
}

package com.xiaomi.ad.mediation.fullscreeninterstitial;

// Stand-in for a loaded interstitial: shown, it answers onAdShown and keeps its listener so a
// player's click or close can be played.

import android.app.Activity;

public class MMFullScreenInterstitialAd
{
	public FullScreenInterstitialAdInteractionListener listener;
	public boolean destroyed;

	public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener)
	{
		this.listener = listener;
	}

	public void showAd(Activity activity)
	{
		listener.onAdShown(this);
	}

	public void onDestroy()
	{
		destroyed = true;
	}

	public interface FullScreenInterstitialAdInteractionListener
	{
		void onAdClicked(MMFullScreenInterstitialAd ad);

		void onAdVideoComplete(MMFullScreenInterstitialAd ad);

		void onAdClosed(MMFullScreenInterstitialAd ad);

		void onAdShown(MMFullScreenInterstitialAd ad);

		void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

		void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
	}
}

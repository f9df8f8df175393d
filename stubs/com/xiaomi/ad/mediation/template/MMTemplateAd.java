package com.xiaomi.ad.mediation.template;

// Stand-in for a loaded template ad: shown, it puts one plain placeholder view into its container
// and answers onAdShow; it keeps its listener so a player's click or close can be played.

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMTemplateAd
{
	private final ViewGroup container;
	private TextView placeholder;
	public TemplateAdInteractionListener listener;
	public boolean destroyed;

	MMTemplateAd(ViewGroup container)
	{
		this.container = container;
	}

	public void showAd(TemplateAdInteractionListener listener)
	{
		this.listener = listener;
		placeholder = MiMoNewSdk.showPlaceholder(container, Color.rgb(46, 125, 50));
		listener.onAdShow();
	}

	public void destroy()
	{
		destroyed = true;
		if (placeholder != null)
			container.removeView(placeholder);
	}

	public interface TemplateAdInteractionListener
	{
		void onAdClicked();

		void onAdDismissed();

		void onAdRenderFailed();

		void onAdLoaded();

		void onAdShow();

		void onError(MMAdError error);
	}
}

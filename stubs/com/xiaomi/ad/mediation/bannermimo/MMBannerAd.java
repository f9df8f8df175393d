package com.xiaomi.ad.mediation.bannermimo;

// Stand-in for a loaded banner: shown, it puts one plain placeholder view into its container and
// answers onAdShow; it keeps its listener so a player's click or close can be played.

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMBannerAd
{
	private final ViewGroup container;
	private TextView placeholder;
	public AdBannerActionListener listener;
	public boolean destroyed;

	MMBannerAd(ViewGroup container)
	{
		this.container = container;
	}

	public void show(AdBannerActionListener listener)
	{
		this.listener = listener;
		placeholder = MiMoNewSdk.showPlaceholder(container, Color.rgb(21, 101, 192));
		listener.onAdShow();
	}

	public void destroy()
	{
		destroyed = true;
		if (placeholder != null)
			container.removeView(placeholder);
	}

	public interface AdBannerActionListener
	{
		void onAdShow();

		void onAdClicked();

		void onAdDismissed();

		void onAdRenderFail(int code, String message);
	}
}

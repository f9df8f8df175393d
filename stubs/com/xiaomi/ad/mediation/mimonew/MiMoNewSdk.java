package com.xiaomi.ad.mediation.mimonew;

// Stand-in for Xiaomi's ad mediation SDK, which this project cannot have. It serves no ads from a
// network: init and every load answer at once, with one ad or with the error that a caller set
// here for that ad key. The last ad made for each key stays here, so whoever plays the player can
// click, close or reward it.

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import java.util.HashMap;
import java.util.Map;

public class MiMoNewSdk
{
	// Nonzero: init answers onFailed with this code.
	public static int initErrorCode = 0;
	public static final Map<String, MMAdError> loadErrors = new HashMap<String, MMAdError>();
	public static final Map<String, Object> ads = new HashMap<String, Object>();
	public static void setPersonalizedAdEnabled(boolean enabled)
	{
	}

	public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config, IMediationConfigInitListener listener)
	{
		if (initErrorCode != 0)
			listener.onFailed(initErrorCode);
		else
			listener.onSuccess();
	}

	// What a shown banner or template ad puts into its container: one plain block that says "Ad".
	public static TextView showPlaceholder(ViewGroup container, int color)
	{
		TextView placeholder = new TextView(container.getContext());
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(color);
		container.addView(placeholder);
		return placeholder;
	}
}

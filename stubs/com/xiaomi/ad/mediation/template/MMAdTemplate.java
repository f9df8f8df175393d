/*
 * Load answers within the call, before returning; the real SDK calls back after a network request.
 */
package com.xiaomi.ad.mediation.template;

// Stand-in for the ad SDK's template (native) ad loader: a load answers at once (see MiMoNewSdk).

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate
{
	private final String key;

	public MMAdTemplate(Context context, String key)
	{
		this.key = key;
	}

	public void onCreate()
	{
	}

	public void load(MMAdConfig config, TemplateAdListener listener)
	{
		MMAdError error = MiMoNewSdk.loadErrors.get(key);
		if (error != null)
		{
			listener.onTemplateAdLoadError(error);
			return;
		}
		MMTemplateAd ad = new MMTemplateAd(config.container);
		MiMoNewSdk.ads.put(key, ad);
		listener.onTemplateAdLoaded(Collections.singletonList(ad));
	}

	public interface TemplateAdListener
	{
		void onTemplateAdLoadError(MMAdError error);

		void onTemplateAdLoaded(List<MMTemplateAd> ads);
	}
}

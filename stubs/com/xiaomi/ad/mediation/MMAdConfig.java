package com.xiaomi.ad.mediation;

// Stand-in for the ad SDK's request settings: sizes, and where banner and template ads are shown.
// The activity that a real SDK would show full-screen ads in is not needed here.

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig
{
	public boolean supportDeeplink;
	public int imageWidth;
	public int imageHeight;
	public int viewWidth;
	public int viewHeight;
	public ViewGroup container;

	public void setBannerContainer(ViewGroup container)
	{
		this.container = container;
	}

	public void setTemplateContainer(ViewGroup container)
	{
		this.container = container;
	}

	public void setBannerActivity(Activity activity)
	{
	}

	public void setInsertActivity(Activity activity)
	{
	}

	public void setRewardVideoActivity(Activity activity)
	{
	}
}

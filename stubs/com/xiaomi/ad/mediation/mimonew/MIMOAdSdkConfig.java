package com.xiaomi.ad.mediation.mimonew;

// Stand-in for the ad SDK's settings; the stand-in SDK has no debug output, so it keeps nothing.

public class MIMOAdSdkConfig
{
	public static class Builder
	{
		public Builder setDebug(boolean debug)
		{
			return this;
		}

		public MIMOAdSdkConfig build()
		{
			return new MIMOAdSdkConfig();
		}
	}
}

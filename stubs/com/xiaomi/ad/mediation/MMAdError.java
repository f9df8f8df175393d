package com.xiaomi.ad.mediation;

// Stand-in for the ad SDK's error: what a load answers with when a caller set it on MiMoNewSdk.

public class MMAdError
{
	public int errorCode;
	public int externalErrorCode;
	public String errorMessage;

	public MMAdError(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}

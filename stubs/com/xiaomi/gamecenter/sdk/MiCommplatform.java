package com.xiaomi.gamecenter.sdk;

// Stand-in for Xiaomi's game-center sign-in SDK, which this project cannot have. miLogin and
// miAppExit open no screen: they keep their listener as the open Xiaomi screen, and whoever plays
// the player answers through it. Any thread may call them.

import android.app.Activity;

public class MiCommplatform
{
	private static final MiCommplatform instance = new MiCommplatform();

	public volatile OnLoginProcessListener loginScreen;
	public volatile OnExitListner exitScreen;

	public static MiCommplatform getInstance()
	{
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener)
	{
		loginScreen = listener;
	}

	public void miAppExit(Activity activity, OnExitListner listener)
	{
		exitScreen = listener;
	}
}

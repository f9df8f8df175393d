package com.unity3d.player;

// Stand-in for Unity's launcher activity: it only makes itself UnityPlayer.currentActivity.

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}

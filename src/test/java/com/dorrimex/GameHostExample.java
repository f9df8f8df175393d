package com.dorrimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorrimex.ad.AdManager;
import com.dorrimex.config.ConfigManager;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: Robolectric plays Android and this class plays the game's scripts and the player.
// Run it with: mvn -q test -Dtest=GameHostExample
@RunWith(RobolectricTestRunner.class)
public class GameHostExample
{
	@Test
	public void play()
	{
		// Android has created AppApplication from the manifest; it opens the launcher.
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
		PackageInfo service = new PackageInfo();
		service.packageName = "com.xiaomi.gamecenter.sdk.service";
		shadowOf(app.getPackageManager()).installPackage(service);

		// The game's scripts
		ConfigManager.ins().setConfig("{\"login_mode\":\"1\"}");
		System.out.println("getConfig: " + MOM.ins().getConfig());
		MOM.ins().doInit(1);
		// The player signs in on Xiaomi's screen
		MiCommplatform.getInstance().loginScreen.finishLoginProcess(0, new MiAccountInfo("1001", "session-1", "Player One"));

		AdManager.ins().initAd(activity);
		AdManager.ins().showBanner(new AdManager.AdCallBack()
		{
			@Override
			public void onStart(JSONObject ret)
			{
				System.out.println("banner onStart " + ret);
			}

			@Override
			public void onClick(JSONObject ret)
			{
				System.out.println("banner onClick " + ret);
			}

			@Override
			public void onFinish(JSONObject ret)
			{
				System.out.println("banner onFinish " + ret);
			}
		});
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
	}
}

/*
 * Robolectric tests of the login, exit, config and memory paths. Each test starts the launcher
 * activity, drives MOM.ins(), and reads back what reached Unity through UnityPlayer.messages and
 * the analytics events logged under AnalyticsManager. Without installGameCenter, doInit replies
 * with the config only. With it, login_mode in ConfigManager chooses between that base reply and
 * the MiCommplatform login screen, whose listener the tests call by hand.
 */
package com.dorrimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrimex.config.ConfigManager;
import com.dorrimex.matchfind3d.mi.AppApplication;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MOMTest
{
	private Application app;
	private UnityPlayerActivity activity;

	@Before
	public void setUp()
	{
		// Resets the recorded messages, the online config and the pending login listener, so each
		// test starts with none of them.
		UnityPlayer.messages.clear();
		ConfigManager.ins().setConfig("{}");
		MiCommplatform.getInstance().loginScreen = null;
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Building the activity from the launch intent makes it UnityPlayer.currentActivity, as
		// the first test checks.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
	}

	private void installGameCenter()
	{
		PackageInfo service = new PackageInfo();
		service.packageName = "com.xiaomi.gamecenter.sdk.service";
		// Marks the service package as installed; every test that reaches the login screen calls
		// this first.
		shadowOf(app.getPackageManager()).installPackage(service);
	}

	private JSONObject lastCallback() throws Exception
	{
		// With no message recorded, get(-1) throws, so call this only after a reply is due.
		String[] msg = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		assertEquals("MOM", msg[0]);
		assertEquals("OnCallback", msg[1]);
		return new JSONObject(msg[2]);
	}

	private List<String> events()
	{
		List<String> events = new ArrayList<String>();
		// Each item's msg is the logged line, for example init {}.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsManager"))
			events.add(item.msg);
		return events;
	}

	@Test
	public void startOpensLauncherAndTrimMemoryReachesGame()
	{
		assertTrue(app instanceof AppApplication);
		assertEquals(activity, UnityPlayer.currentActivity);

		// TRIM_MEMORY_RUNNING_LOW is 10, and it arrives as the string "10".
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		assertArrayEquals(new String[] { "MOM", "OnTrimMemory", "10" }, UnityPlayer.messages.get(0));
	}

	@Test
	public void configFollowsFloatMetaData() throws Exception
	{
		JSONObject config = MOM.ins().getConfig();
		assertEquals("xiaomi", config.getString("TypeName"));
		assertTrue(config.getBoolean("IAAEnable"));
		assertTrue(config.getBoolean("FloatAdEnable"));

		// Editing the live meta-data after the first call changes the next result, so getConfig
		// reads the meta-data again each time.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("mi.ad.float", "");
		assertFalse(MOM.ins().getConfig().getBoolean("FloatAdEnable"));
	}

	@Test
	public void baseLoginWithoutServiceOrWithModeZero() throws Exception
	{
		// With no service installed, the reply carries the config only, and the events show login
		// type 0.
		MOM.ins().doInit(7);
		JSONObject ret = lastCallback();
		assertEquals(7, ret.getInt("Callback"));
		assertEquals("xiaomi", ret.getJSONObject("Data").getJSONObject("Config").getString("TypeName"));
		assertFalse(ret.getJSONObject("Data").has("LoginData"));
		assertEquals("[init {}, get_login_mode {}, try_login {\"type\":0}]", events().toString());

		installGameCenter();
		// login_mode 0, given as a number, also takes the base route without opening the login
		// screen.
		ConfigManager.ins().setConfig("{\"login_mode\":0}");
		MOM.ins().doInit(8);
		assertEquals(8, lastCallback().getInt("Callback"));
		assertNull(MiCommplatform.getInstance().loginScreen);
	}

	@Test
	public void xiaomiLoginRetriesUntilSuccess() throws Exception
	{
		installGameCenter();
		ConfigManager.ins().setConfig("{\"login_mode\":\"1\"}");
		MOM.ins().doInit(3);
		OnLoginProcessListener first = MiCommplatform.getInstance().loginScreen;
		// Code -102 sends nothing to Unity and registers a new login listener, which is a retry.
		first.finishLoginProcess(-102, null);
		assertTrue(UnityPlayer.messages.isEmpty());

		OnLoginProcessListener second = MiCommplatform.getInstance().loginScreen;
		assertNotSame(first, second);
		// Success code 0 builds LoginData from the account id, session and name, with appid taken
		// from meta-data.
		second.finishLoginProcess(0, new MiAccountInfo("u42", "s42", "Ann"));
		JSONObject data = lastCallback().getJSONObject("Data");
		assertTrue(data.getJSONObject("Config").getBoolean("FloatAdEnable"));
		assertEquals("{\"type\":\"xiaomi\",\"appid\":\"mi-app-id\",\"openid\":\"u42\",\"token\":\"s42\",\"name\":\"Ann\"}",
				data.getJSONObject("LoginData").toString());
		assertEquals("[init {}, get_login_mode {}, try_login {\"type\":1}, try_login {\"type\":1}, login {\"userid\":\"u42\"}]",
				events().toString());
	}

	@Test
	public void missingLoginModeIsReadAgainAfterTwoSeconds() throws Exception
	{
		installGameCenter();
		// Both waits share start: the first polls for up to 5 s from here, and the second for up
		// to 10 s from here.
		long start = System.nanoTime();
		MOM.ins().doInit(5);
		// With no login_mode yet, doInit sends nothing at once.
		assertTrue(UnityPlayer.messages.isEmpty());
		ConfigManager.ins().setConfig("{\"login_mode\":\"0\"}");
		while (UnityPlayer.messages.isEmpty() && System.nanoTime() - start < 5000000000L)
			Thread.sleep(50);
		// The reply comes no sooner than 2 s after doInit, once the mode is read again.
		assertTrue(System.nanoTime() - start >= 2000000000L);
		assertEquals(5, lastCallback().getInt("Callback"));

		// Even with login_mode still absent, the login screen opens before the deadline.
		ConfigManager.ins().setConfig("{}");
		MOM.ins().doInit(6);
		while (MiCommplatform.getInstance().loginScreen == null && System.nanoTime() - start < 10000000000L)
			Thread.sleep(50);
		assertNotNull(MiCommplatform.getInstance().loginScreen);
	}

	@Test
	public void exitFinishesOnlyOnCode10001()
	{
		MOM.ins().doExit();
		// Exit code 10002 leaves the activity running; only 10001 finishes it.
		MiCommplatform.getInstance().exitScreen.onExit(10002);
		assertFalse(activity.isFinishing());
		MiCommplatform.getInstance().exitScreen.onExit(10001);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void apiHelpersMakeNotificationPartsAndProcessName()
	{
		// Checks that the channel and group keep their ids, the built notification carries the
		// channel id, and the process name equals the package name.
		assertEquals("c1", MOMBase$$ExternalSyntheticApiModelOutline0.newNotificationChannel("c1", "Daily", NotificationManager.IMPORTANCE_LOW).getId());
		assertEquals("g1", MOMBase$$ExternalSyntheticApiModelOutline0.newNotificationChannelGroup("g1", "Game").getId());
		Notification notification = MOMBase$$ExternalSyntheticApiModelOutline0.newNotificationBuilder(app, "c1").build();
		assertEquals("c1", notification.getChannelId());
		assertEquals(app.getPackageName(), MOMBase$$ExternalSyntheticApiModelOutline0.getProcessName());
	}
}

/*
 * Picks a login path for a Unity game and reports the result through a callback id. doInit sends
 * two analytics events, then chooses between the base class login and the MiCommplatform login.
 * The choice depends on whether a service package is installed and on the "login_mode" config
 * value, and it waits 2000 ms once when that value is empty. doLogin on the MiCommplatform path
 * calls miLogin; on error code 0 it passes getConfig and the account's login data to doCallback,
 * and on any other code it calls doLogin again. doExit asks the SDK to exit.
 */
package com.dorrimex;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorrimex.analytics.AnalyticsManager;
import com.dorrimex.config.ConfigManager;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MOM extends MOMBase
{
	protected static final String TYPE_NAME = "xiaomi";

	@Override
	public JSONObject getConfig()
	{
		// Stays null only if the JSONObject constructor throws; a later failure, such as a missing
		// metadata key, still returns the flags set so far, without FloatAdEnable.
		JSONObject config = null;
		try
		{
			config = new JSONObject();
			config.put("TypeName", TYPE_NAME);
			config.put("IAPEnable", false);
			config.put("IAAEnable", true);
			config.put("LeaderboardEnable", false);
			config.put("CloudArchiveEnable", false);
			config.put("EmailEnable", false);
			config.put("ReviewEnable", false);

			PackageManager manager = UnityPlayer.currentActivity.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			String ad_float = info.metaData.get("mi.ad.float").toString();
			// Any non-empty value of the manifest key mi.ad.float turns FloatAdEnable on.
			config.put("FloatAdEnable", !TextUtils.isEmpty(ad_float));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return config;
	}

	@Override
	public void doInit(final int cb)
	{
		AnalyticsManager.ins().reportEvent("init", new HashMap<String, Object>());
		AnalyticsManager.ins().reportEvent("get_login_mode", new HashMap<String, Object>());
		// A missing service package forces the base login path.
		boolean serviceMissing = !MOMUtil.checkAppInstalled(UnityPlayer.currentActivity, "com.xiaomi.gamecenter.sdk.service");
		String loginType = ConfigManager.ins().getConfig("login_mode");
		// Only an installed service with no mode yet waits; for example, an installed service with
		// mode "1" goes straight to the MiCommplatform login, and mode "0" goes to the base login.
		if (!serviceMissing && TextUtils.isEmpty(loginType))
		{
			// Login mode not available yet: read it again after a short delay
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run()
				{
					// Runs on the Timer's own thread, not the UI thread, 2000 ms after scheduling,
					// and then ends that thread. A mode still missing means the Xiaomi login.
					timer.cancel();
					String loginType = ConfigManager.ins().getConfig("login_mode");
					doLogin(cb, "0".equals(loginType));
				}
			};

			long delay = 2000;
			timer.schedule(task, delay);
		}
		else
		{
			// Short-circuit: when serviceMissing is true, equals is never called, so a null
			// loginType is not read.
			doLogin(cb, serviceMissing || loginType.equals("0"));
		}
	}

	/**
	 * When firstPlatform is true, cb goes to the base class's doInit; when false, the
	 * MiCommplatform login runs, and try_login records 0 or 1 for the choice.
	 */
	public void doLogin(final int cb, boolean firstPlatform)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", firstPlatform ? 0 : 1);
		AnalyticsManager.ins().reportEvent("try_login", params);
		if (firstPlatform)
		{
			super.doInit(cb);
		}
		else
		{
			try
			{
				PackageManager manager = UnityPlayer.currentActivity.getPackageManager();
				// Declared final so the listener can read mi.app.id from it when login finishes.
				final ApplicationInfo info = manager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
				MiCommplatform.getInstance().miLogin(UnityPlayer.currentActivity, new OnLoginProcessListener()
				{
					@Override
					public void finishLoginProcess(int errorcode, MiAccountInfo account)
					{
						try
						{
							JSONObject ret = new JSONObject();
							// Config is added before the branch, but only the success branch sends
							// ret.
							ret.put("Config", getConfig());
							if (errorcode == 0)
							{
								JSONObject data = new JSONObject();
								data.put("type", "xiaomi");
								data.put("appid", info.metaData.get("mi.app.id").toString());
								data.put("openid", account.getUid());
								data.put("token", account.getSessionId());
								data.put("name", account.getNikename());
								ret.put("LoginData", data);

								HashMap<String, Object> userParams = new HashMap<String, Object>();
								userParams.put("userid", account.getUid());
								AnalyticsManager.ins().reportEvent("login", userParams);

								doCallback(cb, ret);
							}
							else
							{
								// Any non-zero code starts a new login with the same cb, so cb is
								// answered only after a success.
								doLogin(cb, false);
							}
						}
						catch (JSONException ex)
						{
							ex.printStackTrace();
						}
					}
				});
			}
			catch (PackageManager.NameNotFoundException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void doExit()
	{
		MiCommplatform.getInstance().miAppExit(UnityPlayer.currentActivity, new OnExitListner(){

			@Override
			public void onExit(int errcode) {
				// Only code 10001 finishes the activity; any other code leaves the game running.
				if (errcode == 10001)
				{
					UnityPlayer.currentActivity.finish();
				}
			}
		});
	}
}

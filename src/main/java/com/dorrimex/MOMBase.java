/*
 * Bridges to the Unity side: doInit replies with the channel config, while doCallback and
 * onTrimMemory send text by UnitySendMessage to the GameObject "MOM". Subclasses supply getConfig
 * and doExit.
 */
package com.dorrimex;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MOMBase
{
	private static final MOM instance = new MOM();

	public static MOM ins()
	{
		return instance;
	}

	public abstract JSONObject getConfig();

	public abstract void doExit();

	// The base login: the game gets only the channel config.
	public void doInit(int cb)
	{
		try
		{
			JSONObject ret = new JSONObject();
			ret.put("Config", getConfig());
			doCallback(cb, ret);
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Wraps ret as {"Callback":cb,"Data":ret}; for example, doInit(7) sends
	 * {"Callback":7,"Data":{"Config":{...}}} to OnCallback.
	 */
	public void doCallback(int cb, JSONObject ret)
	{
		try
		{
			JSONObject msg = new JSONObject();
			msg.put("Callback", cb);
			msg.put("Data", ret);
			UnityPlayer.UnitySendMessage("MOM", "OnCallback", msg.toString());
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}

	public void onTrimMemory(int level)
	{
		UnityPlayer.UnitySendMessage("MOM", "OnTrimMemory", String.valueOf(level));
	}
}

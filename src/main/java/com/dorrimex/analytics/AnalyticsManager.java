/*
 * Logs each event at info level under the tag AnalyticsManager as the name, a space and the params
 * as JSON, for example try_login {"type":0}.
 */
package com.dorrimex.analytics;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsManager
{
	private static final String TAG = "AnalyticsManager";
	private static final AnalyticsManager instance = new AnalyticsManager();

	public static AnalyticsManager ins()
	{
		return instance;
	}

	public void reportEvent(String event, HashMap<String, Object> params)
	{
		Log.i(TAG, event + " " + new JSONObject(params));
	}
}

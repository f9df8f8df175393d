package com.dorrimex.config;

import org.json.JSONException;
import org.json.JSONObject;

// The game's online parameters, handed over by the game as one JSON object.
public class ConfigManager
{
	private static final ConfigManager instance = new ConfigManager();
	private volatile JSONObject config = new JSONObject();

	public static ConfigManager ins()
	{
		return instance;
	}

	// null until the game gives the key
	public String getConfig(String key)
	{
		return config.optString(key, null);
	}

	public void setConfig(String json)
	{
		try
		{
			config = new JSONObject(json);
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}
}

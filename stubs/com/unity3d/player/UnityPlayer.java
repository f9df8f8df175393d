package com.unity3d.player;

// Stand-in for Unity's UnityPlayer, which this project cannot have: it prints each message sent to
// the game's scripts and keeps them, in order, for whoever plays the game.

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity;

	// Each message as {gameObject, method, message}; filled from any thread.
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
		messages.add(new String[] { gameObject, method, message });
	}
}

/*
 * Static Android helpers: a check that a package is installed, the app label, detaching a view,
 * dp-to-px conversion and the screen size in pixels.
 */
package com.dorrimex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

public class MOMUtil
{
	public static boolean checkAppInstalled(Context context, String packageName)
	{
		try
		{
			// For an absent package this throws NameNotFoundException, which becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			return false;
		}
	}

	public static String getAppName(Context context)
	{
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static void removeSelfFromParent(View view)
	{
		// A null parent fails instanceof, so a view with no parent is left alone.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
	}

	// dp to px
	public static int adjustPx(Context context, int dp)
	{
		// Adding 0.5 before the int cast rounds the result: 50 dp at density 2.75 gives 137.5 +
		// 0.5, which is 138 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

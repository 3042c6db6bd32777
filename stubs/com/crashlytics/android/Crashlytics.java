/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, crash reporting by Fabric), which
 * no Maven registry serves. It reports nothing: every value and exception it is given is written
 * to android.util.Log under the tag "Crashlytics". Only the members the app calls are here.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit
{
	private static final String	TAG	= "Crashlytics";

	public static void setString(String key, String value)
	{
		Log.i(TAG, key + " = " + value);
	}

	public static void setLong(String key, long value)
	{
		Log.i(TAG, key + " = " + value);
	}

	public static void setBool(String key, boolean value)
	{
		Log.i(TAG, key + " = " + value);
	}

	public static void setUserName(String name)
	{
		Log.i(TAG, "user = " + name);
	}

	public static void log(String message)
	{
		Log.i(TAG, message);
	}

	public static void logException(Throwable throwable)
	{
		Log.w(TAG, throwable);
	}
}

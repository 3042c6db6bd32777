/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, the start-up of the Crashlytics crash
 * reporter), which no Maven registry serves. with() only writes the kits it is given to
 * android.util.Log and keeps one instance; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric
{
	private static Fabric	instance;

	public static synchronized Fabric with(Context context, Kit... kits)
	{
		if (instance == null)
		{
			instance = new Fabric();
		}
		for (Kit kit : kits)
		{
			Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
		}
		return instance;
	}
}

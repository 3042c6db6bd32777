/*
 * Stand-in for the Google Cloud Messaging client (com.google.android.gms.gcm.GoogleCloudMessaging
 * of play-services-gcm), which no Maven registry serves. There is no Google server here: register
 * makes a registration id once and keeps it in this app's own preferences file, so later calls
 * give the same id; unregister drops it, so the next register makes a new one.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	private static final String			PREFERENCES		= "com.google.android.gms.gcm";
	private static final String			REGISTRATION_ID	= "registration_id";

	private final SharedPreferences		preferences;

	private GoogleCloudMessaging(Context context)
	{
		this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The id lives in the preferences, so every instance for the same app gives the same id.
	 */
	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Returns the kept registration id of this app, made on the first call.
	 *
	 * @throws IOException
	 *             when no sender id is given
	 */
	public String register(String... senderIds) throws IOException
	{
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty())
		{
			throw new IOException("INVALID_SENDER");
		}
		String registrationId = preferences.getString(REGISTRATION_ID, null);
		if (registrationId == null)
		{
			registrationId = UUID.randomUUID().toString();
			preferences.edit().putString(REGISTRATION_ID, registrationId).commit();
		}
		return registrationId;
	}

	public void unregister() throws IOException
	{
		preferences.edit().remove(REGISTRATION_ID).commit();
	}
}

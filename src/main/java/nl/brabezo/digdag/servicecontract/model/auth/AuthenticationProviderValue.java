/*
 * Enum of eight providers, each with a display name and a social flag; getSocialValues filters the
 * constants by that flag.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.util.ArrayList;
import java.util.List;

public enum AuthenticationProviderValue
{
	/**
	 * The first five constants are social; HEIMDALL, IOS and ANDROID are not.
	 */
	FACEBOOK("Facebook", true), TWITTER("Twitter", true), GOOGLE_PLUS("Google+", true), GOOGLE(
		"Google", true), LIVE("Live", true), HEIMDALL("Heimdall", false), IOS("iOS", false), ANDROID(
		"Android", false);

	private String name;

	private boolean social;

	AuthenticationProviderValue(String name, boolean social)
	{
		this.name = name;
		this.social = social;
	}

	public String getName()
	{
		return name;
	}

	public boolean isSocial()
	{
		return social;
	}

	/**
	 * Walks values() in declaration order and builds a new list on each call, so the result is
	 * FACEBOOK, TWITTER, GOOGLE_PLUS, GOOGLE, LIVE.
	 */
	public static List<AuthenticationProviderValue> getSocialValues()
	{
		List<AuthenticationProviderValue> ret = new ArrayList<AuthenticationProviderValue>();
		for (AuthenticationProviderValue curValue : values())
		{
			if (curValue.isSocial())
				ret.add(curValue);
		}

		return ret;
	}
}

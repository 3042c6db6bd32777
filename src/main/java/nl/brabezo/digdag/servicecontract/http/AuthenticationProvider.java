/*
 * Wraps an authentication provider value so it can be passed as a serializable object and written
 * as its lowercase name. A wrapper can be built from a string in any case, for example
 * "Google_Plus" becomes GOOGLE_PLUS, which toString writes back as "google_plus". The class does
 * not override equals, so compare instances through getValue() rather than against the shared
 * constants.
 */
package nl.brabezo.digdag.servicecontract.http;

import java.io.Serializable;
import java.util.Locale;

import nl.brabezo.digdag.servicecontract.model.auth.AuthenticationProviderValue;

public class AuthenticationProvider implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public static final AuthenticationProvider GOOGLE = new AuthenticationProvider(AuthenticationProviderValue.GOOGLE);
	public static final AuthenticationProvider GOOGLE_PLUS = new AuthenticationProvider(AuthenticationProviderValue.GOOGLE_PLUS);
	public static final AuthenticationProvider FACEBOOK = new AuthenticationProvider(AuthenticationProviderValue.FACEBOOK);
	public static final AuthenticationProvider TWITTER = new AuthenticationProvider(AuthenticationProviderValue.TWITTER);
	public static final AuthenticationProvider LIVE = new AuthenticationProvider(AuthenticationProviderValue.LIVE);
	public static final AuthenticationProvider HEIMDALL = new AuthenticationProvider(AuthenticationProviderValue.HEIMDALL);
	public static final AuthenticationProvider IOS = new AuthenticationProvider(AuthenticationProviderValue.IOS);
	public static final AuthenticationProvider ANDROID = new AuthenticationProvider(AuthenticationProviderValue.ANDROID);
	
	private AuthenticationProviderValue value;
	
	/**
	 * Upper-cases with Locale.ROOT so parsing does not depend on the device language. A name that
	 * is not a provider constant makes valueOf throw IllegalArgumentException.
	 */
	public AuthenticationProvider(String value)
	{
		this.value = AuthenticationProviderValue.valueOf(value.toUpperCase(Locale.ROOT));
	}
	
	public AuthenticationProvider(AuthenticationProviderValue value)
	{
		this.value = value;
	}
	
	public AuthenticationProviderValue getValue()
	{
		return this.value;
	}
	
	@Override
	public String toString()
	{
		// Lower-cases with Locale.ROOT, so the output parses again through the String constructor.
		return getValue().name().toLowerCase(Locale.ROOT);
	}
}

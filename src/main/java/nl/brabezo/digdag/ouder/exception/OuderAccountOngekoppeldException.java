/*
 * Signals an account that is not linked, raised as Apache HttpClient's
 * InvalidCredentialsException.
 */
package nl.brabezo.digdag.ouder.exception;

import org.apache.http.auth.InvalidCredentialsException;

public class OuderAccountOngekoppeldException extends InvalidCredentialsException
{

	public OuderAccountOngekoppeldException(String message)
	{
		super(message);
	}
}

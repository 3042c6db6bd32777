package nl.brabezo.digdag.ouder.exception;

import org.apache.http.auth.InvalidCredentialsException;

/**
 * Thrown on a 401 answer. The message is the name of the header that tells why (for example
 * digdag-Retry-Period), or "default" when there is none; getValue holds that header's value.
 * It is an HttpException and no OuderException, so handlers tell the two apart.
 */
public class OuderInvalidCredentialsException extends InvalidCredentialsException
{

	private static final long	serialVersionUID	= 1L;

	private final String		value;

	public OuderInvalidCredentialsException(String header, String value)
	{
		super(header);
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}

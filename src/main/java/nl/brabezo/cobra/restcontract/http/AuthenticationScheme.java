/*
 * Names authentication schemes, printed in lower case.
 */
package nl.brabezo.cobra.restcontract.http;

public enum AuthenticationScheme
{
	PASSWORD, OAUTH, REMOTE, PIN;

	@Override
	public String toString()
	{
		return name().toLowerCase();
	}

	public static AuthenticationScheme find(String value)
	{
		// Only pin, in any letter case, maps to PIN; null or any other text gives PASSWORD.
		return (value != null && PIN.name().equals(value.toUpperCase())) ? PIN : PASSWORD;
	}
}

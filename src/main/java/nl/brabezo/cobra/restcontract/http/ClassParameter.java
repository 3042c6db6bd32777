/*
 * Wraps a Class object, given directly or loaded by its fully qualified name, and prints back as
 * that name.
 */
package nl.brabezo.cobra.restcontract.http;

public class ClassParameter<T>
{
	private Class<T> value;

	@SuppressWarnings("unchecked")
	public ClassParameter(String value)
	{
		try
		{
			this.value = (Class<T>) Class.forName(value);
		}
		catch (ClassNotFoundException e)
		{
			// A class name that cannot be loaded surfaces as an unchecked RuntimeException
			// wrapping the ClassNotFoundException.
			throw new RuntimeException(e);
		}
	}

	public ClassParameter(Class<T> value)
	{
		this.value = value;
	}

	public Class<T> getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return value.getName();
	}
}

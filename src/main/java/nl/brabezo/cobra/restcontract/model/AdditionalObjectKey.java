package nl.brabezo.cobra.restcontract.model;

/**
 * Sleutel in {@link Linkable#getAdditionalObjects()}; T is het type van de waarde onder die naam.
 */
public class AdditionalObjectKey<T>
{
	private final String name;

	public AdditionalObjectKey(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}

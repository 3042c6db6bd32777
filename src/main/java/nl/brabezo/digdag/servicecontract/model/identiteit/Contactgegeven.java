/*
 * Holds one contact value as plain text plus its SoortContactgegeven; toOmschrijving reports that
 * text as the description.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * Contactgegeven van een identiteit
 */
public class Contactgegeven extends OrganisatieLinkable
{
	/**
	 * Constructor
	 */
	public Contactgegeven()
	{
		super();
	}

	private static final long serialVersionUID = 1L;

	private String contactgegeven;

	/**
	 * Set this before adding the entry to an Identiteit, whose type filters call
	 * getSoort().getType() without a null check.
	 */
	private SoortContactgegeven soort;

	/**
	 * @return contactgegeven
	 */
	public String getContactgegeven()
	{
		return contactgegeven;
	}

	/**
	 * @param contactgegeven
	 *            contactgegeven
	 */
	public void setContactgegeven(String contactgegeven)
	{
		this.contactgegeven = contactgegeven;
	}

	/**
	 * @return soort
	 */
	public SoortContactgegeven getSoort()
	{
		return soort;
	}

	/**
	 * @param soort
	 *            soort
	 */
	public void setSoort(SoortContactgegeven soort)
	{
		this.soort = soort;
	}

	@Override
	public String toOmschrijving()
	{
		// Returns the raw value, so an unset contactgegeven yields a null description.
		return getContactgegeven();
	}
}

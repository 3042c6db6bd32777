/*
 * Named, coded kind of contact detail tied to a TypeContactgegeven, with two boolean flags. Both
 * text methods return naam unchanged.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import nl.brabezo.digdag.servicecontract.model.Codeerbaar;
import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class SoortContactgegeven extends OrganisatieLinkable implements Codeerbaar
{

	private static final long serialVersionUID = 1L;

	private String naam;

	private TypeContactgegeven type;

	private String code;

	/**
	 * Primitive booleans, so both flags read false until set and can never be null.
	 */
	private boolean standaardTonen;

	private boolean standaardVanType;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getNaam()
	{
		return naam;
	}

	public void setNaam(String naam)
	{
		this.naam = naam;
	}

	public TypeContactgegeven getType()
	{
		return type;
	}

	public void setType(TypeContactgegeven type)
	{
		this.type = type;
	}

	public boolean isStandaardTonen()
	{
		return standaardTonen;
	}

	public void setStandaardTonen(boolean standaardTonen)
	{
		this.standaardTonen = standaardTonen;
	}

	public boolean isStandaardVanType()
	{
		return standaardVanType;
	}

	public void setStandaardVanType(boolean standaardVanType)
	{
		this.standaardVanType = standaardVanType;
	}

	/**
	 * Returns naam as-is, so an instance without a name gives null and not text.
	 */
	@Override
	public String toString()
	{
		return naam;
	}

	@Override
	public String toOmschrijving()
	{
		return naam;
	}
}

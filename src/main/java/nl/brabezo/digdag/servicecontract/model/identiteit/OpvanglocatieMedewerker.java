/*
 * Bean that adds an OpvangAanbodPrimer reference and two Boolean flags to what OrganisatieLinkable
 * provides. It has no logic beyond getters and setters, so every field here starts as null.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangAanbodPrimer;

public class OpvanglocatieMedewerker extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private OpvangAanbodPrimer opvangsoortLocatie;

	/**
	 * Boxed Boolean, so an unset value is null and not false; unboxing it in a condition before it
	 * is set throws NullPointerException.
	 */
	private Boolean mentorlocatie;

	/**
	 * Same three-state rule as mentorlocatie: null, true or false.
	 */
	private Boolean flex;

	public OpvangAanbodPrimer getOpvangsoortLocatie()
	{
		return opvangsoortLocatie;
	}

	public void setOpvangsoortLocatie(OpvangAanbodPrimer opvangsoortLocatie)
	{
		this.opvangsoortLocatie = opvangsoortLocatie;
	}

	public Boolean getMentorlocatie()
	{
		return mentorlocatie;
	}

	public void setMentorlocatie(Boolean mentorlocatie)
	{
		this.mentorlocatie = mentorlocatie;
	}

	public Boolean getFlex()
	{
		return flex;
	}

	public void setFlex(Boolean flex)
	{
		this.flex = flex;
	}
}

/*
 * Wraps one OpvangAanbodPrimer reference in an OrganisatieLinkable record; Opvangproduct keeps a
 * list of these as its aanbod.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class OpvangproductAanbod extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private OpvangAanbodPrimer aanbod;

	public OpvangAanbodPrimer getAanbod()
	{
		return aanbod;
	}

	public void setAanbod(OpvangAanbodPrimer aanbod)
	{
		this.aanbod = aanbod;
	}

}

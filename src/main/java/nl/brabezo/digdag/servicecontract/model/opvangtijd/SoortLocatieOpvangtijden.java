/*
 * Attaches an Opvangtijden set to the begin and end dates inherited from the base class;
 * KindplaatsResponse picks the entry whose range covers a peildatum.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import nl.brabezo.digdag.servicecontract.model.BeginEinddatumOrganisatieLinkable;

public class SoortLocatieOpvangtijden extends BeginEinddatumOrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private Opvangtijden opvangtijden;

	public Opvangtijden getOpvangtijden()
	{
		return opvangtijden;
	}

	public void setOpvangtijden(Opvangtijden opvangtijden)
	{
		this.opvangtijden = opvangtijden;
	}
}

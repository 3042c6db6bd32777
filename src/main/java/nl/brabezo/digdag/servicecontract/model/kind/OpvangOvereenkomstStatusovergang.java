/*
 * Pairs one OpvangOvereenkomstStatus with the begin and end dates inherited from its base, so a
 * sequence of these can record when an agreement held each status.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.BeginEinddatumOrganisatieLinkable;

public class OpvangOvereenkomstStatusovergang extends BeginEinddatumOrganisatieLinkable
{

	private static final long serialVersionUID = 1L;

	private OpvangOvereenkomstStatus status;

	public OpvangOvereenkomstStatus getStatus()
	{
		return status;
	}

	public void setStatus(OpvangOvereenkomstStatus status)
	{
		this.status = status;
	}
}

/*
 * Adds a stored active flag to the organisation link to fulfil IActief; a new instance reads as
 * inactive until setActief(true).
 */
package nl.brabezo.digdag.servicecontract.model;

public abstract class OrganisatieActiefLinkable extends OrganisatieLinkable implements IActief
{
	private static final long serialVersionUID = 1L;

	private boolean actief;

	@Override
	public boolean isActief()
	{
		return actief;
	}

	@Override
	public void setActief(boolean actief)
	{
		this.actief = actief;
	}

}

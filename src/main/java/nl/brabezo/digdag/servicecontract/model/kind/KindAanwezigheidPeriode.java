/*
 * A begin and an end moment as two nullable DateTime fields; nothing checks that eind follows
 * begin.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

import org.joda.time.DateTime;

public class KindAanwezigheidPeriode extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private DateTime begin;

	private DateTime eind;

	public DateTime getBegin()
	{
		return begin;
	}

	public void setBegin(DateTime begin)
	{
		this.begin = begin;
	}

	public DateTime getEind()
	{
		return eind;
	}

	public void setEind(DateTime eind)
	{
		this.eind = eind;
	}
}

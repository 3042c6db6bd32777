/*
 * Links one GroepPrimer to one KindPrimer, with begin and end dates and organisation inherited
 * from BeginEinddatumOrganisatieLinkable. Both links are plain references that stay null until
 * set.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import nl.brabezo.digdag.servicecontract.model.BeginEinddatumOrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

public class GroepsIndeling extends BeginEinddatumOrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private GroepPrimer groep;

	private KindPrimer kind;

	public GroepPrimer getGroep()
	{
		return groep;
	}

	public void setGroep(GroepPrimer groep)
	{
		this.groep = groep;
	}

	public KindPrimer getKind()
	{
		return kind;
	}

	public void setKind(KindPrimer kind)
	{
		this.kind = kind;
	}
}

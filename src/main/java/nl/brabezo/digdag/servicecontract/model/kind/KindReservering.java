/*
 * Records one reservation as an organisation-linked value object: a group, a Dagdeel, a date-time
 * and a KindGroepPrimer placement. All fields start null and are set only through the setters,
 * with no checks on how they relate.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;
import nl.brabezo.digdag.servicecontract.model.opvangtijd.Dagdeel;

import org.joda.time.DateTime;

public class KindReservering extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private GroepPrimer groep;

	private Dagdeel dagdeel;

	/**
	 * Kept as a full Joda DateTime next to the Dagdeel, and nothing here strips or checks its time
	 * part.
	 */
	private DateTime datum;

	private KindGroepPrimer groepsindeling;

	public GroepPrimer getGroep()
	{
		return groep;
	}

	public void setGroep(GroepPrimer groep)
	{
		this.groep = groep;
	}

	public KindGroepPrimer getGroepsindeling()
	{
		return groepsindeling;
	}

	public void setGroepsindeling(KindGroepPrimer groepsindeling)
	{
		this.groepsindeling = groepsindeling;
	}

	public Dagdeel getDagdeel()
	{
		return dagdeel;
	}

	public void setDagdeel(Dagdeel dagdeel)
	{
		this.dagdeel = dagdeel;
	}

	public DateTime getDatum()
	{
		return datum;
	}

	public void setDatum(DateTime datum)
	{
		this.datum = datum;
	}

}

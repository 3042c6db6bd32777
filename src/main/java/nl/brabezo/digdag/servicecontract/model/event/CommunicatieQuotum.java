/*
 * Deprecated serializable snapshot for one datum and one GroepPrimer. It holds two teller/noemer
 * pairs of long counts, one pair for kind and one for groep, and computes nothing from them.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.io.Serializable;

import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;

import org.joda.time.DateTime;

@Deprecated
public class CommunicatieQuotum implements Serializable
{
	private static final long serialVersionUID = 1L;

	private DateTime datum;

	private GroepPrimer groep;

	/**
	 * Primitive longs default to 0. Teller and noemer are stored as separate numbers rather than a
	 * reduced fraction, so 2/4 and 1/2 stay distinct. Any caller dividing one by the other must
	 * handle a noemer of 0 itself.
	 */
	private long kindTeller;

	private long kindNoemer;

	private long groepTeller;

	private long groepNoemer;

	public GroepPrimer getGroep()
	{
		return groep;
	}

	public void setGroep(GroepPrimer groep)
	{
		this.groep = groep;
	}

	public DateTime getDatum()
	{
		return datum;
	}

	public void setDatum(DateTime datum)
	{
		this.datum = datum;
	}

	public long getKindTeller()
	{
		return kindTeller;
	}

	public void setKindTeller(long kindTeller)
	{
		this.kindTeller = kindTeller;
	}

	public long getKindNoemer()
	{
		return kindNoemer;
	}

	public void setKindNoemer(long kindNoemer)
	{
		this.kindNoemer = kindNoemer;
	}

	public long getGroepTeller()
	{
		return groepTeller;
	}

	public void setGroepTeller(long groepTeller)
	{
		this.groepTeller = groepTeller;
	}

	public long getGroepNoemer()
	{
		return groepNoemer;
	}

	public void setGroepNoemer(long groepNoemer)
	{
		this.groepNoemer = groepNoemer;
	}
}

/*
 * A serializable pair of counters, one for unread conversations and one for new diary items, set
 * through the constructor or the setters.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.io.Serializable;

public class OngelezenEvents implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both counters are primitive longs, so the no-arg constructor leaves them at 0 rather than
	 * null.
	 */
	private long ongelezenConversaties;

	private long nieuweDagboekItems;

	public OngelezenEvents()
	{
	}

	public OngelezenEvents(long ongelezenConversaties, long nieuweDagboekItems)
	{
		this.ongelezenConversaties = ongelezenConversaties;
		this.nieuweDagboekItems = nieuweDagboekItems;
	}

	public long getOngelezenConversaties()
	{
		return ongelezenConversaties;
	}

	public void setOngelezenConversaties(long ongelezenConversaties)
	{
		this.ongelezenConversaties = ongelezenConversaties;
	}

	public long getNieuweDagboekItems()
	{
		return nieuweDagboekItems;
	}

	public void setNieuweDagboekItems(long nieuweDagboekItems)
	{
		this.nieuweDagboekItems = nieuweDagboekItems;
	}
}

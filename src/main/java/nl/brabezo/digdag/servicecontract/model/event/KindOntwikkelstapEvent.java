/*
 * A child event that carries one Ontwikkelstap and adds no behaviour of its own.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.digdag.servicecontract.model.opvang.Ontwikkelstap;

public class KindOntwikkelstapEvent extends AbstractKindEvent
{
	private static final long serialVersionUID = 1L;

	private Ontwikkelstap ontwikkelstap;

	public Ontwikkelstap getOntwikkelstap()
	{
		return ontwikkelstap;
	}

	public void setOntwikkelstap(Ontwikkelstap ontwikkelstap)
	{
		this.ontwikkelstap = ontwikkelstap;
	}
}

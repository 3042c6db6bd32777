/*
 * KindPrimer plus a list of KindGroepPrimer group placements, which starts empty.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.util.ArrayList;
import java.util.List;

public class Kind extends KindPrimer
{
	private static final long serialVersionUID = 1L;

	/**
	 * The getter returns this same list, so callers add placements to it in place.
	 */
	private List<KindGroepPrimer> groepen = new ArrayList<KindGroepPrimer>();

	public List<KindGroepPrimer> getGroepen()
	{
		return groepen;
	}

	public void setGroepen(List<KindGroepPrimer> groepen)
	{
		this.groepen = groepen;
	}
}

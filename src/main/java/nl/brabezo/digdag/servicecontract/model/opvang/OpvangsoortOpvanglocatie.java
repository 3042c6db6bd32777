/*
 * Extends OpvangAanbodPrimer with a list of OpeningstijdenWeek and a list of
 * SoortLocatieOpvangtijden, both starting empty and returned live. OpvanglocatieMetAanbod keeps a
 * list of these objects.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.opvangtijd.OpeningstijdenWeek;
import nl.brabezo.digdag.servicecontract.model.opvangtijd.SoortLocatieOpvangtijden;

public class OpvangsoortOpvanglocatie extends OpvangAanbodPrimer
{
	private static final long serialVersionUID = 1L;

	private List<OpeningstijdenWeek> openingstijdenWeken =
		new ArrayList<OpeningstijdenWeek>();

	private List<SoortLocatieOpvangtijden> opvangtijden =
		new ArrayList<SoortLocatieOpvangtijden>();

	public List<OpeningstijdenWeek> getOpeningstijdenWeken()
	{
		return openingstijdenWeken;
	}

	public void setOpeningstijdenWeken(
			List<OpeningstijdenWeek> openingstijdenWeken)
	{
		this.openingstijdenWeken = openingstijdenWeken;
	}

	public List<SoortLocatieOpvangtijden> getOpvangtijden()
	{
		return opvangtijden;
	}

	/**
	 * Replaces the reference, so passing null makes later callers of getOpvangtijden receive null
	 * instead of an empty list.
	 */
	public void setOpvangtijden(List<SoortLocatieOpvangtijden> opvangtijden)
	{
		this.opvangtijden = opvangtijden;
	}
}

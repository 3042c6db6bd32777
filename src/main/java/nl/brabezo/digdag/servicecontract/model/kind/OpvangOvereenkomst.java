/*
 * Extends the agreement primer with dagdeel afnames, status transitions and a Campagne. Both lists
 * start empty and their getters return the live lists, so callers can add entries in place.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.opvangtarief.Campagne;

public class OpvangOvereenkomst extends OpvangOvereenkomstPrimer
{
	private static final long serialVersionUID = 1L;

	private List<DagdeelAfname> dagdeelAfnames = new ArrayList<DagdeelAfname>();

	/**
	 * Each transition carries its own begin and end date, so this list can hold a dated status
	 * history. No ordering or overlap rule is enforced here.
	 */
	private List<OpvangOvereenkomstStatusovergang> statusovergangen =
			new ArrayList<OpvangOvereenkomstStatusovergang>();

	private Campagne campagne;

	public List<DagdeelAfname> getDagdeelAfnames()
	{
		return dagdeelAfnames;
	}

	public void setDagdeelAfnames(List<DagdeelAfname> dagdeelAfnames)
	{
		this.dagdeelAfnames = dagdeelAfnames;
	}

	public List<OpvangOvereenkomstStatusovergang> getStatusovergangen()
	{
		return statusovergangen;
	}

	public void setStatusovergangen(
			List<OpvangOvereenkomstStatusovergang> statusovergangen)
	{
		this.statusovergangen = statusovergangen;
	}

	public Campagne getCampagne()
	{
		return campagne;
	}

	public void setCampagne(Campagne campagne)
	{
		this.campagne = campagne;
	}

}

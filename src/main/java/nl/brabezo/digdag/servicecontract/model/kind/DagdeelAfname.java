/*
 * Links an OpvangproductPatroon to one DagdeelAanduiding on one Weekdag. Each is a plain settable
 * reference with no validation, so any of the three may be null, and nothing checks that the part
 * of day exists in the pattern.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangproductPatroon;
import nl.brabezo.digdag.servicecontract.model.opvangtijd.DagdeelAanduiding;
import nl.brabezo.digdag.servicecontract.model.opvangtijd.Weekdag;

/**
 * De afname van een dagdeel op een weekdag
 */
public class DagdeelAfname extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the pattern this entry belongs to; it is not copied, so changes to that object
	 * show through here.
	 */
	private OpvangproductPatroon opvangproductPatroon;

	private DagdeelAanduiding dagdeel;

	private Weekdag weekdag;

	public OpvangproductPatroon getOpvangproductPatroon()
	{
		return opvangproductPatroon;
	}

	public void setOpvangproductPatroon(OpvangproductPatroon opvangproductPatroon)
	{
		this.opvangproductPatroon = opvangproductPatroon;
	}

	public DagdeelAanduiding getDagdeel()
	{
		return dagdeel;
	}

	public void setDagdeel(DagdeelAanduiding dagdeel)
	{
		this.dagdeel = dagdeel;
	}

	public Weekdag getWeekdag()
	{
		return weekdag;
	}

	public void setWeekdag(Weekdag weekdag)
	{
		this.weekdag = weekdag;
	}
}

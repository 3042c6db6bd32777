/*
 * Models a part of the day: a DagdeelAanduiding label, begin and end Moments, and the DagdeelDag
 * entries it applies to. Opvangtijden groups these, and KindplaatsResponse builds its keys from
 * the aanduiding's naam.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class Dagdeel extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private DagdeelAanduiding aanduiding;

	private Moment begin;

	private Moment eind;

	private List<DagdeelDag> dagdeelDagen = new ArrayList<>();

	@Override
	public String toOmschrijving()
	{
		// Dereferences aanduiding without a check, so this throws NullPointerException when no
		// aanduiding has been set.
		return getAanduiding().getNaam();
	}

	public Moment getBegin()
	{
		return begin;
	}

	public void setBegin(Moment begin)
	{
		this.begin = begin;
	}

	public Moment getEind()
	{
		return eind;
	}

	public void setEind(Moment eind)
	{
		this.eind = eind;
	}

	public List<DagdeelDag> getDagdeelDagen()
	{
		return dagdeelDagen;
	}

	public void setDagdeelDagen(List<DagdeelDag> dagdeelDagen)
	{
		this.dagdeelDagen = dagdeelDagen;
	}

	public DagdeelAanduiding getAanduiding()
	{
		return aanduiding;
	}

	public void setAanduiding(DagdeelAanduiding aanduiding)
	{
		this.aanduiding = aanduiding;
	}

}
